/*
 * Binds MagShowContent posts into list_item_mag_show_content rows with author avatar and name,
 * creation time, HTML content and an image grid. The same parsed HTML is set on two TextViews,
 * tv_content and zhuanfa_head. The head view is collapsed to three lines, and a check box toggles
 * it between three lines and the full line count measured after layout. MImageGetter loads inline
 * images with Glide and refreshes both views when one arrives. The grid shows pics_arr, with each
 * picture's size, through RecyclerViewAdapterAlbum, and image taps report the URL.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.magapp.MagShowContent;
import api.model.magapp.MagUser;
import api.model.magapp.PicInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;

import java.util.ArrayList;
import java.util.List;

import utils.CommFun;
import utils.TextViewBean;
import utils.ViewHolder;

/**
 * 晒鱼货 -   列表
 */
public class ListViewAdapter_MagShowContent extends CommonAdapter<MagShowContent> {

    public ListViewAdapter_MagShowContent(Context context, List<MagShowContent> mDatas) {
        super(context, mDatas, R.layout.list_item_mag_show_content);
    }

    @Override
    public void convert(ViewHolder holder, final MagShowContent t) {

        // A new instance per bind, shared by the posted layout callback and the check-box listener
        // below; its checked state and measured line count are not kept once the row is rebound.
        TextViewBean textViewBean = new TextViewBean();

        recyclerview =   holder.getView(R.id.recyclerview);

        if (t != null) {
            MagUser magUser = t.getUser();
            // With no user, the nickname keeps whatever value the recycled view already shows;
            // the avatar is hidden.
            if(magUser != null){
                holder.setText(R.id.tv_nickname, magUser.getName());
                String headurl = magUser.getHead();
                if(CommFun.notEmpty(headurl)){
                    // Loaded through setImageURL with the arguments 200, 200 and 100, rather than
                    // the setAvatarImageURL call the forum and info adapters use.
                    holder.setVisibility_VISIBLE(R.id.img_avatar)
                            .setImageURL(R.id.img_avatar, headurl, 200, 200, 100);
                } else {
                    holder.setVisibility_GONE(R.id.img_avatar);
                }
            } else {
                holder.setVisibility_GONE(R.id.img_avatar);
            }

            holder.setText(R.id.tv_createTime, t.getCreate_time_str());

            // Copied into a final local at bind time so the click handler reports this row's
            // position.
            final int position = mPosition;
            holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(t, position);
                    }
                }
            });

            TextView tv_content = holder.getView(R.id.tv_content);
            TextView headTv = holder.getView(R.id.zhuanfa_head);
            CustomTagHandler customTagHandler = new CustomTagHandler(mContext, tv_content.getTextColors());
            MImageGetter imageGetter = new MImageGetter(tv_content, mContext);
            // Setting otherTv makes a finished image load re-set the head view's text too, not
            // only tv_content.
            imageGetter.otherTv = headTv;
            // Null content leaves both text views with their previous text; toString turns
            // whatever type getContent returns into the HTML string.
            if(t.getContent() != null){
                String content = t.getContent().toString();
                // Parsed once and shared by both views, so the placeholder drawables from the
                // image getter sit in both, and one finished load fills the image in each.
                CharSequence html = Html.fromHtml(content, imageGetter, customTagHandler);
                tv_content.setText(html);
                headTv.setText(html);
            }

            CheckBox ch = holder.getView(R.id.check_zhankai);
            // Runs after the head view is laid out, when getLineCount is meaningful; the full
            // count is saved in textViewBean before the view is capped at three lines.
            headTv.post(new Runnable() {
                @Override
                public void run() {
                    textViewBean.setMaxLines(headTv.getLineCount());
                    // Only text over three lines gets the toggle, and it starts checked, which is
                    // the collapsed state; e.g. five lines saves maxLines 5, shows the box checked
                    // and caps the view at 3.
                    if (headTv.getLineCount() > 3) {
                        ch.setVisibility(View.VISIBLE);
                        ch.setChecked(true);
                    } else {
                        ch.setVisibility(View.GONE);
                        ch.setChecked(false);
                    }
                    headTv.setMaxLines(3);
                }
            });

            // Checked means collapsed to three lines with the label 全文; unchecked restores the
            // line count saved by the post callback and shows 收起.
            ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    textViewBean.setChecked(isChecked);
                    if (isChecked) {
                        ch.setText("全文");
                        headTv.setMaxLines(3);
                        headTv.postInvalidate();
                    } else {
                        headTv.setMaxLines(textViewBean.getMaxLines());
                        headTv.postInvalidate();
                        ch.setText("收起");
                    }
                }
            });

            // Applies the bean's current checked state now, which fires the listener above if it
            // differs from the box; the posted callback later overrides it from the measured line
            // count.
            ch.setChecked(textViewBean.isChecked());


            // A null pics_arr clears the album grid.
            List<PicInfo> pics_arr = t.getPics_arr();
            if(pics_arr!= null){
                List<Album> listItem = new ArrayList<>();
                // Each album keeps the picture's width and height alongside its URL, in pics_arr
                // order, so grid index i matches pics_arr index i.
                for (PicInfo picInfo: pics_arr) {
                    String url = picInfo.getUrl();
                    int width = picInfo.getWidth();
                    int height = picInfo.getHeight();

                    Album album = new Album();
                    album.setPath(url);
                    album.setWidth(width);
                    album.setHeight(height);

                    listItem.add(album);

                }
                bindContentList(listItem);
            } else {
                recyclerview.setAdapter(null);
            }

        }

    }


    public interface OnItemClickListener {
        void onClick(MagShowContent model, int position);
        void onImageClick(String url);
    }


    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Builds a new adapter over albumList on the row's recyclerview with three columns, replacing
     * the recycled row's grid, and forwards image taps.
     */
    private void bindContentList(List<Album> albumList){
        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);

        GridLayoutManager linearLayoutManager=new GridLayoutManager(mContext,3);
        StaggeredGridLayoutManager linearLayoutManager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapterAlbum);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // albumList is the list this adapter was built on, so the position picks the
                // tapped picture, whose URL goes to onImageClick.
                Album album = albumList.get(position);
                if(album != null){
                    String url = album.getPath();
                    if (onItemClickListener != null){
                        onItemClickListener.onImageClick(url);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }


    /**
     * Unlike the comment-reply getter, loaded images keep their own pixel size, and a second
     * TextView can be refreshed through otherTv.
     */
    public class MImageGetter implements Html.ImageGetter {
        TextView tv;
        TextView otherTv;
        Context ctx;

        public MImageGetter(TextView tv, Context context) {
            this.ctx = context;
            this.tv = tv;
        }

        @Override
        public Drawable getDrawable(String url) {
            // Starts empty; Html.fromHtml lays out this placeholder until the Glide callback adds
            // and selects level 1.
            final LevelListDrawable ld = new LevelListDrawable();

            Glide.with(ctx).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {

                        // Rasterises the drawable at its intrinsic size; non-opaque sources use
                        // ARGB_8888 to keep alpha, opaque ones RGB_565.
                        Bitmap bitmap = Bitmap.createBitmap(
                                resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);

                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        ld.addLevel(1, 1, drawable);
                        int pic_width =  bitmap.getWidth();
                        int pic_height =  bitmap.getHeight();

                        // Bounds are the bitmap's own size, e.g. a 300x200 image takes 300x200 in
                        // the text, with no scaling to screen width.
                        ld.setBounds(0, 0, pic_width, pic_height);
                        ld.setLevel(1);
                        tv.invalidate();
                        // Re-setting the text forces a new layout so the new bounds are used; the
                        // head view gets the same refresh when otherTv is set.
                        tv.setText(tv.getText());
                        if (otherTv != null) {
                            otherTv.setText(otherTv.getText());
                        }

                    }
                }
            });
            // Returned before the load finishes; the callback fills this same object later.
            return ld;
        }
    }

}
