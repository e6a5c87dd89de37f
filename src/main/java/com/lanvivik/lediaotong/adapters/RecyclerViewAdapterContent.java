/*
 * Lists ContentInfo entries in a RecyclerView as a title, body text and a cover picture. Taps are
 * forwarded to the optional OnItemClickListener with the position at tap time. The cover does not
 * come from the entry; instead, binding picks one of two fixed remote images by position.
 */
package com.lanvivik.lediaotong.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.ContentInfo;

import com.bumptech.glide.Glide;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

public class RecyclerViewAdapterContent extends RecyclerView.Adapter<RecyclerViewAdapterContent.ViewHolder> {

    private List<ContentInfo> mContentInfoList;

    /**
     * When this is null, taps are ignored.
     */
    public RecyclerViewAdapterContent.OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterContent.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_content, parent, false);
        final RecyclerViewAdapterContent.ViewHolder holder = new RecyclerViewAdapterContent.ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it matches the row after reuse.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapterContent.ViewHolder holder, int position) {
        ContentInfo contentInfo = mContentInfoList.get(position);
        if (contentInfo != null) {
            holder.tv_title.setText(contentInfo.getTitle());
            holder.tv_content.setText(contentInfo.getContent());

            // Every third row starting at 0 gets the first image, and the rest get the second. For
            // example, positions 0, 3 and 6 use one image, while positions 1, 2, 4 and 5 use the
            // other.
            if (position % 3 == 0) {
                Glide.with(YSYApplication.getContext()).load("https://attach.media-host.example/forum/202011/14/231029fueonnudjfbjhmnm.jpg")
                        .into(holder.img_cover);
            } else {
                Glide.with(YSYApplication.getContext()).load("https://attach.media-host.example/forum/202011/14/230849ojd0c1162uljw202.jpg")
                        .into(holder.img_cover);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mContentInfoList.size();
    }

    public RecyclerViewAdapterContent(List<ContentInfo> contentInfoList) {
        mContentInfoList = contentInfoList;
    }

    public void setOnItemClickListener(RecyclerViewAdapterContent.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Finds the title, content and cover views once per holder instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tv_title;
        TextView tv_content;
        ImageView img_cover;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            img_cover = (ImageView) itemView.findViewById(R.id.img_cover);
        }
    }

    /**
     * Called with the tapped row view and its current layout position.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
