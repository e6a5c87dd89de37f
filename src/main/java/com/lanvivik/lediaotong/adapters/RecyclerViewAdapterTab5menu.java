/*
 * Shows menu entries as rows of title and icon, one AppMenu per row from the list given to the
 * constructor. RecyclerView inflates each row and attaches its click handler in
 * onCreateViewHolder, and onBindViewHolder sets the title and starts a Glide icon load only when
 * the icon string passes CommFun.notEmpty. Taps go to the optional OnItemClickListener with the
 * row's layout position. bindImage is a separate helper that loads an image into a view through
 * the xUtils image loader with fixed options.
 */
package com.lanvivik.lediaotong.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.model.AppMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.CommFun;

/**
 * 菜单结构
 *
 */
public class RecyclerViewAdapterTab5menu extends RecyclerView.Adapter<RecyclerViewAdapterTab5menu.ViewHolder> {
    /**
     * Held by reference and must be non-null, since getItemCount reads its size directly.
     */
    private List<AppMenu> mAppMenuList;
    public OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterTab5menu.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_tab5_menu, parent, false);
        RecyclerViewAdapterTab5menu.ViewHolder holder = new RecyclerViewAdapterTab5menu.ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener and position are read at tap time, so a later listener is used
                    // and recycled rows report their current position.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterTab5menu.ViewHolder holder, int position) {
        AppMenu appMenu = mAppMenuList.get(position);
        // A null entry leaves both the title and the icon as the recycled row last showed them.
        if (appMenu != null) {
            // 文本字段
            holder.tv_title.setText(appMenu.getTitle());

            // 图片字段
            if(CommFun.notEmpty(appMenu.getIcon())){
                // Runs only when the icon passes notEmpty; otherwise no load starts and img_icon
                // keeps what the layout or an earlier binding left. An empty RequestOptions keeps
                // Glide's default settings.
                Glide.with(YSYApplication.getContext()).load(appMenu.getIcon()).apply(new RequestOptions()).into(holder.img_icon);
            }
        }
    }

    /**
     * Does nothing for a null view; otherwise it decodes with RGB_565 (2 bytes per pixel instead
     * of 4 for ARGB_8888), passes radius as the corner radius, keeps GIFs animated, fits the
     * placeholder centred, centre-crops the image and enables the memory cache before binding url
     * to iv.
     */
    private void bindImage(ImageView iv, String url, int width, int height, int radius){
        if(null!=iv) {
            ImageOptions.Builder b = new ImageOptions.Builder();
            b.setConfig(Bitmap.Config.RGB_565);
            b.setRadius(radius);
            b.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER);
            b.setIgnoreGif(false);// 不忽略gif动画
            b.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            b.setUseMemCache(true);
            // Width and height are taken as dp and converted to pixels only when both are
            // non-zero, so a size of 0 by 48 sets no explicit size and the loader picks one.
            if (width != 0 && height != 0) {
                b.setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height));
            }
            ImageOptions options = b.build();
            x.image().bind(iv, url, options);
        }
    }


    @Override
    public int getItemCount() {
        return mAppMenuList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tv_title;
        ImageView img_icon;

        public ViewHolder(View view) {
            super(view);
            contentView = view;

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            img_icon = (ImageView) view.findViewById(R.id.img_icon);
        }
    }

    public RecyclerViewAdapterTab5menu(List<AppMenu> appMenuList) {
        mAppMenuList = appMenuList;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewAdapterTab5menu.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

}
