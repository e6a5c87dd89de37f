package com.lanvivik.lediaotong.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.R;

import java.util.List;

import model.VideoInfo;

/**
 * Grid adapter for the videos of a record: each cell shows the video icon and the video's title.
 */
public class RecyclerViewAdapterVideo extends RecyclerView.Adapter<RecyclerViewAdapterVideo.ViewHolder> {

    private Context mContext;

    /**
     * Held by reference, not copied, so changes made by the caller show after a notify call.
     */
    private List<VideoInfo> mVideoInfoList;

    /**
     * Both callbacks get the holder's item view and the position it shows at the moment of the
     * event.
     */
    public RecyclerViewAdapterVideo.OnItemClickListener onItemClickListener;

    public RecyclerViewAdapterVideo(Context context, List<VideoInfo> videoInfoList) {
        this.mContext = context;
        this.mVideoInfoList = videoInfoList;
    }

    @Override
    public RecyclerViewAdapterVideo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the cell itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_video, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Listeners are set once per holder and read the position at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapterVideo.ViewHolder holder, int position) {
        VideoInfo videoInfo = mVideoInfoList.get(position);
        // Every cell shows the same icon, not a frame of its video.
        holder.img_cover.setImageResource(R.mipmap.img_video);
        // A null entry shows the icon with no title, so a recycled cell never keeps an old title.
        holder.tv_title.setText(videoInfo != null ? videoInfo.getTitle() : "");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called on it.
        return mVideoInfoList == null ? 0 : mVideoInfoList.size();
    }

    public void setOnItemClickListener(RecyclerViewAdapterVideo.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_cover;
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, not on every bind.
            img_cover = (ImageView) itemView.findViewById(R.id.img_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Implementing it means handling both the click and the long press.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
