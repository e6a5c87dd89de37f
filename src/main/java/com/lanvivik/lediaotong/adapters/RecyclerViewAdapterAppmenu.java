/*
 * Shows app menu entries as icon-and-title tiles in a RecyclerView. onCreateViewHolder inflates a
 * tile and forwards taps to the optional OnItemClickListener with the position at tap time.
 * onBindViewHolder writes the entry's title, swapping in a different label for the member code
 * entry when the member read from AppData passes a status check, and loads the icon with Glide.
 * The menu list given to the constructor is kept by reference and read live.
 */
package com.lanvivik.lediaotong.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.AppMenu;
import api.model.Member;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

import model.AppData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.CommFun;

public class RecyclerViewAdapterAppmenu extends RecyclerView.Adapter<RecyclerViewAdapterAppmenu.ViewHolder> {

    private List<AppMenu> mAppMenuList;

    /**
     * When this is null, taps are ignored.
     */
    public RecyclerViewAdapterAppmenu.OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterAppmenu.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_menu, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, so it matches the tile after any
                    // reuse.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapterAppmenu.ViewHolder holder, int position) {
        AppMenu appMenu = mAppMenuList.get(position);
        if (appMenu != null) {
            String title = appMenu.getTitle();

            // The title override depends on the Android link, not on the title: any link
            // containing "memberQrcode" is a candidate.
            String url = appMenu.getAndroidLink();
            if(url.contains("memberQrcode")){ //判断是否垂钓码
                Member member = AppData.getMember();
                // The label changes only when a member is stored and its auth rule status is above
                // zero; with no member, or a status of 0 or less, the menu's own title stays.
                if((member != null) && (member.getAuthRuleStatus()>0))
                {
                    title = "垂钓码";
                }
            }

            holder.tv_title.setText(title);

            String cover = appMenu.getIcon();
            // The icon is requested only when CommFun reports the string as non-empty, and Glide
            // loads it with default options.
            if (CommFun.notEmpty(cover)) {
                Glide.with(YSYApplication.getContext()).load(cover)
                        .apply(new RequestOptions())
                        .into(holder.img_icon);
            }
        }
    }

    private void bindImage(ImageView imageView, String url, int width, int height, int radius) {
        if (imageView != null) {
            ImageOptions imageOptions;
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setConfig(Bitmap.Config.RGB_565);
            builder.setRadius(radius); //圆角
            builder.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.setIgnoreGif(false);
            builder.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            if ((width != 0) && (height != 0))
                builder.setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height));
            builder.setUseMemCache(true);

            imageOptions = builder.build();

            x.image().bind(imageView, url, imageOptions);
        }
    }

    @Override
    public int getItemCount() {
        return mAppMenuList.size();
    }

    public RecyclerViewAdapterAppmenu(List<AppMenu> menuList) {
        mAppMenuList = menuList;
    }

    public void setOnItemClickListener(RecyclerViewAdapterAppmenu.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Finds the title and icon views once per holder instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tv_title;
        ImageView img_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
