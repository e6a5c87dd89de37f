/*
 * Binds one post row: the author's avatar, weather and water-level fields, view and like totals,
 * an HTML body with a three-line fold toggle, and a three-column image grid built from the post's
 * semicolon-separated picture paths. The base adapter calls convert for each row. convert first
 * points the recyclerview field at the current row's grid, and only then does bindContentList
 * attach an album adapter to it, so that order must hold inside one call. Row taps and image taps
 * go to the one OnItemClickListener, if set. MImageGetter loads inline HTML images with Glide and
 * refreshes its text view when each one arrives.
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
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.Const;
import api.model.Album;
import api.model.Content;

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

public class ListViewAdapter_Content extends CommonAdapter<Content> {

    /**
     * Replaced on every bindContentList call, so it holds only the album adapter of the row bound
     * most recently.
     */
    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * Reassigned at the start of each convert to that row's grid; bindContentList reads this field
     * rather than taking the grid as a parameter.
     */
    private RecyclerView recyclerview;
    /**
     * Null until setOnItemClickListener is called; every click path checks it and does nothing
     * while it is null.
     */
    public OnItemClickListener onItemClickListener;

    public ListViewAdapter_Content(Context context, List<Content> datas) {
        super(context, datas, R.layout.list_item_content);
    }

    @Override
    public void convert(final ViewHolder holder, final Content bean) {
        // Created fresh for each bind. It carries the measured full line count and the fold state
        // between this row's posted measuring task and its check box listener.
        final TextViewBean textViewBean = new TextViewBean();

        recyclerview = holder.getView(R.id.recyclerview);

        if (bean != null) {
            String avatar = bean.getAvatar();
            // A non-empty avatar that has no "http" anywhere in it is treated as relative and gets
            // Const.IMGURL_PRE in front; an empty one shows the default head icon instead.
            if (CommFun.notEmpty(avatar)) {
                if (!avatar.contains("http"))
                    avatar = Const.IMGURL_PRE + avatar;
                holder.setAvatarImageURL(R.id.img_avatar, avatar);
            } else {
                holder.setImageResource(R.id.img_avatar, R.mipmap.icon_head1);
            }

            // Only an isShare of exactly 1 shows the public label; 0 or any other value shows the
            // private one.
            String isShare = bean.getIsShare() == 1 ? "公开可见" : "仅我可见";

            holder.setText(R.id.tv_nickname, bean.getNickname())
                    .setText(R.id.tv_district, bean.getDistrict())
                    .setText(R.id.tv_dayweather, bean.getDayweather())
                    .setText(R.id.tv_day_temp, bean.getDaytemp())
                    .setText(R.id.tv_daywinddirection, bean.getDaywinddirection())
                    .setText(R.id.tv_pressure, bean.getPressure())
                    .setText(R.id.tv_humidity, bean.getHumidity() + "%")
                    .setText(R.id.tv_monitor_site, bean.getMonitorsite() + "水位：")
                    .setText(R.id.tv_waterlevel, bean.getWaterlevel())
                    .setText(R.id.tv_createTime, bean.getCreateTime())
                    .setText(R.id.tv_isShare, isShare)
            ;

            // The real and virtual counts are added inside the parentheses before "" turns the
            // result into text, so numeric counts of 120 and 30 show as "150"; likes are summed
            // the same way.
            holder.setText(R.id.tv_viewCount, (bean.getViewCount() + bean.getViewCountVirtual()) + "");
            holder.setText(R.id.tv_upCount, (bean.getUpCount() + bean.getUpCountVirtual()) + "");

            // Both branches set an icon, so a recycled row never keeps the previous post's like
            // state.
            if (bean.isUp()) {
                holder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan_1);
            } else {
                holder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan);
            }

            // The anonymous listener needs a final local; it passes the value read at bind time,
            // not whatever mPosition holds at tap time.
            final int position = mPosition;
            holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is captured when the row is bound, so it names the row
                        // that was tapped.
                        onItemClickListener.onClick(bean, position);
                    }
                }
            });

            // Both views receive the same rendered HTML body; only headTv is capped and toggled by
            // the check box.
            TextView twhead = holder.getView(R.id.tv_content);
            final TextView headTv = holder.getView(R.id.zhuanfa_head);
            // An empty body hides the folded view and the toggle and blanks twhead, so a recycled
            // row does not keep an earlier post's text.
            if (CommFun.isNullOrEmpty(bean.getContent())) {
                headTv.setVisibility(View.GONE);
                twhead.setText("");
                holder.getView(R.id.check_zhankai).setVisibility(View.GONE);
            } else {
                headTv.setVisibility(View.VISIBLE);
                // One tag handler is shared by both fromHtml calls; each image getter refreshes
                // the view whose text it renders.
                CustomTagHandler customTagHandler = new CustomTagHandler(mContext, twhead.getTextColors());
                // fromHtml asks the getter for every img source; each call returns a placeholder
                // at once, so the text is set before any image has loaded.
                twhead.setText(Html.fromHtml(bean.getContent().toString(), new
                        MImageGetter(twhead, mContext), customTagHandler));
                headTv.setText(Html.fromHtml(bean.getContent().toString(), new
                        MImageGetter(headTv, mContext), customTagHandler));
                final CheckBox ch = holder.getView(R.id.check_zhankai);


                // Posted so it runs after layout; before the new text is laid out, getLineCount
                // does not reflect it.
                headTv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the full count so unfolding can restore it: a body that wraps to 7
                        // lines stores 7 and shows 3 until the box is unchecked.
                        textViewBean.setMaxLines(headTv.getLineCount());

                        // More than three lines shows the toggle in the checked, folded state;
                        // three or fewer hides it. Either way the view is capped at 3 afterwards.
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
                // Checked means folded: the view is capped at 3 lines and the label offers "全文".
                // Unchecked restores the saved full count and the label offers "收起".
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
                // Runs before the posted task. setChecked fires the listener only if the state
                // actually changes, and the posted task later resets the state from the measured
                // count.
                ch.setChecked(textViewBean.isChecked());
            }

            String pics = bean.getPics();
            // A null pics string binds an empty grid, so a recycled row does not show images
            // from an earlier post.
            if (pics != null) {
                // split drops trailing empty pieces but not leading or inner ones; the notEmpty
                // check below skips those, so "a.jpg;;b.jpg" yields two albums.
                String[] arrs = pics.split(";");

                final List<Album> albumList = new ArrayList<>();
                for (int i = 0; i < arrs.length; i++) {
                    String path = arrs[i];
                    if (CommFun.notEmpty(path)) {
                        Album a = new Album();
                        a.setPath(path);
                        albumList.add(a);
                    }
                }

                bindContentList(albumList);
            } else {
                bindContentList(new ArrayList<Album>());
            }


        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(Content bean, int mPosition);

        void onAlbumClick(List<Album> datas, int position);
    }


    /**
     * Builds a new album adapter for each bind and attaches it to whatever grid the recyclerview
     * field currently holds, so convert must have set that field first.
     */
    private void bindContentList(final List<Album> datas) {

        adapterAlbum = new RecyclerViewAdapterAlbum(datas);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {

            private static final String TAG = "ListViewAdapter_Content";

            @Override
            public void onClick(View view, int position) {
                // Passes this row's own list, captured as datas, together with the tapped index.
                if (onItemClickListener != null) {
                    Log.d(TAG, "dddddddddddddddddposition = [" + position + "]");
                    onItemClickListener.onAlbumClick(datas, position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // Three columns, so five images lay out as a row of 3 and a row of 2.
        int lineCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, lineCount);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(lineCount, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
    }

    /**
     * Returns an empty LevelListDrawable at once and puts the Glide-loaded image into it once the
     * load completes.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context c;
        TextView container;  // 图文混排的TEXTVIEW控件

        public MImageGetter(TextView text, Context context) {
            this.c = context;
            this.container = text;
        }

        @Override
        public Drawable getDrawable(String s) {
            // Starts at level 0 with no drawable for that level and empty bounds, so it draws
            // nothing until level 1 is added and selected.
            final LevelListDrawable drawable = new LevelListDrawable();

            Glide.with(c)
                    .load(s)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The bitmap takes the drawable's intrinsic size. ARGB_8888 keeps
                            // transparency; a drawable that reports itself fully opaque gets
                            // RGB_565, which uses half the memory per pixel.
                            if (resource != null) {
                                //Drawable转Bitmap
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                        resource.getIntrinsicHeight(),
                                        resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                                : Bitmap.Config.RGB_565);
                                // The bounds match the intrinsic size, so the image is copied into
                                // the bitmap at 1:1.
                                Canvas canvas = new Canvas(bitmap);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);

                                //再封装成Drowable
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                // The level range 1 to 1 matches the setLevel(1) call below, which
                                // makes this bitmap the visible layer.
                                drawable.addLevel(1, 1, bitmapDrawable);

                                // The placeholder's bounds are sized to the bitmap, so a 300 by
                                // 200 image takes 300 by 200 pixels in the text.
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                //设置图片的位置
                                drawable.setBounds(0, 0, w, h);
                                drawable.setLevel(1);
                                // refresh the TextView so it picks up the loaded image
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out its spans
                                // anew, so the flow makes room for the new bounds; invalidate
                                // alone only redraws.
                                container.setText(container.getText());
                            }
                        }
                    });

            // Returned before the load has finished; the callback above fills it in later.
            return drawable;
        }
    }
}
