/*
 * Shows a list of Album items in a RecyclerView, where each row is a cover image, a video tile
 * with a title, or an upload placeholder. onCreateViewHolder inflates a row and wires tap and
 * long-press to the optional OnItemClickListener, reading the holder's position when the event
 * happens. onBindViewHolder then picks which of the three looks a row gets from the album at that
 * position. The list passed to the constructor is kept by reference and read on every size and
 * bind call, so it must hold an entry for each position the view asks for.
 */
package com.lanvivik.lediaotong.adapters;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.Album;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.CommFun;
import utils.ScreenUtils;

public class RecyclerViewAdapterAlbum extends RecyclerView.Adapter<RecyclerViewAdapterAlbum.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapterAlbu";

    /**
     * This is the same list object the caller passed in, and the adapter reads it live rather than
     * keeping a copy.
     */
    private List<Album> mAlbumList;

    /**
     * When this is null, taps and long presses are ignored; it is set through
     * setOnItemClickListener.
     */
    public RecyclerViewAdapterAlbum.OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterAlbum.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_album, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    Log.d(TAG, "onClick() called with: view = [" + view + "]");
                    // getLayoutPosition is read at click time rather than captured at bind time,
                    // so a recycled holder reports the row it currently shows.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    Log.d(TAG, "onLongClick() called with: view = [" + view + "]");
                    onItemClickListener.onLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // The long press is consumed, so no click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapterAlbum.ViewHolder holder, int position) {
        // A null entry leaves the row exactly as its last binding set it, since nothing below
        // runs.
        Album album = mAlbumList.get(position);
        if (album != null) {
            String type = album.getType();

            ScreenUtils.getScreenWidth(YSYApplication.getContext());
            // A non-empty path wins over the type, so even a video with a path shows its image.
            // Glide center-crops first and then rounds the corners with a 20 px radius, so the
            // corners are cut from the cropped image.
            if (CommFun.notEmpty(album.getPath())) {
                holder.ll_upload_album.setVisibility(View.GONE);
                holder.img_cover.setVisibility(View.VISIBLE);
                Glide.with(YSYApplication.getContext()).load(album.getPath())
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)))
                        .into(holder.img_cover);
            } else if ("video".equals(type)) {
                // With no path, a video gets a fixed video image and its title, and the upload
                // panel is hidden.
                holder.img_cover.setImageResource(R.mipmap.img_video);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.ll_upload_album.setVisibility(View.GONE);
                try {
                    // Titles arrive URL-encoded, so '+' and %XX escapes are turned back into text;
                    // for example "my+clip%21" becomes "my clip!". UTF-8 is always supported, so
                    // the catch only satisfies the checked exception.
                    holder.tv_title.setText(URLDecoder.decode(album.getTitle(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other album with no path becomes the add-photo slot: the upload panel is
                // shown and the cover is hidden.
                holder.ll_upload_album.setVisibility(View.VISIBLE);
                holder.img_cover.setVisibility(View.GONE);
                holder.img_cover.setImageResource(R.mipmap.icon_btn_add_photo);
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
        return mAlbumList.size();
    }

    public RecyclerViewAdapterAlbum(List<Album> albumList) {
        mAlbumList = albumList;
    }

    public void setOnItemClickListener(RecyclerViewAdapterAlbum.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's child views once when the holder is made, so binding does not search the
     * view tree on every scroll.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView img_cover;
        TextView tv_title;
        View ll_upload_album;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            ll_upload_album = itemView.findViewById(R.id.ll_upload_album);
            img_cover = (ImageView) itemView.findViewById(R.id.img_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Both callbacks receive the row view and its current layout position.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
