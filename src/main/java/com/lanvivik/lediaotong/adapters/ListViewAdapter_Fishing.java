/*
 * Binds Fishing reports into list_item_fishing rows. Weather, temperature, wind, pressure,
 * humidity and water-level fields go into text views, and taps on ll_content go to an optional
 * listener. HTML content is rendered with a custom tag handler and remote images. Images arrive
 * asynchronously through MImageGetter, which hands back an empty LevelListDrawable and fills it
 * once Glide delivers the picture. The preview view headTv is clamped to three lines after layout,
 * and a checkbox switches between that clamp and the full line count measured for the row, with
 * the state kept in a TextViewBean made per bind.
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

import api.model.Album;
import api.model.Fishing;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;

import java.util.List;

import utils.CommFun;
import utils.TextViewBean;
import utils.ViewHolder;

public class ListViewAdapter_Fishing extends CommonAdapter<Fishing> {
    /**
     * Set through setOnItemClickListener; while it is null, taps on the content area do nothing.
     */
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * position is the adapter's mPosition at bind time.
         */
        void onClick(Fishing fishing,int position);
        void onAlbumClick(List<Album> imgList,int position);
    }
    public ListViewAdapter_Fishing(Context context, List<Fishing> datas) {
        super(context, datas, R.layout.list_item_fishing);
    }

    /**
     * Html.fromHtml calls getDrawable once per img tag. The container is the TextView whose text
     * holds the returned drawable and has to be refreshed when the image arrives.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context c;
        TextView container;

        /**
         * construct a ImageGetter
         */
        public MImageGetter(TextView t, Context c) {
            this.c = c;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Returned to fromHtml right away with no levels, so the span draws nothing until the
            // Glide callback adds level 1 and selects it.
            final LevelListDrawable d = new LevelListDrawable();

            Glide.with(c).
                    load(source )
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            if (drawable != null) {
                                // The loaded drawable is rasterised at its intrinsic size.
                                // Anything not opaque gets ARGB_8888 so transparency survives;
                                // opaque sources use the smaller RGB_565.
                                Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                                : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(b);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                drawable.draw(canvas);
                                BitmapDrawable bd = new BitmapDrawable(b);
                                d.addLevel(1, 1, bd);
                                int w=b.getWidth();
                                int h=b.getHeight();
                                // The span takes the bitmap's own pixel size with no scaling to
                                // the view, e.g. a 400x300 picture occupies 400x300 in the text.
                                d.setBounds(0, 0, w, h);
                                d.setLevel(1);
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out the span
                                // with its new bounds; invalidate alone only redraws.
                                container.setText(container.getText());
                            }
                        }
                    });
            return d;
        }
    }
    @Override
    public void convert(ViewHolder holder, final Fishing fishing ) {
        // Created fresh on each bind, so the measured line count and collapsed state live only in
        // the listeners below that capture it.
        final TextViewBean textViewBean = new TextViewBean();

        if (fishing != null) {
            holder.setText(R.id.tv_district,fishing.getDistrict())
                    .setText(R.id.tv_dayweather,fishing.getDayWeather())
                    .setText(R.id.tv_day_temp,fishing.getDayTemp())
                    .setText(R.id.tv_daywinddirection,fishing.getDayWindDirection())
                    .setText(R.id.tv_pressure,fishing.getPressure())
                    .setText(R.id.tv_humidity,fishing.getHumidity()+"%")
                    .setText(R.id.tv_monitor_site,fishing.getMonitorSite()+"水位：")
                    .setText(R.id.tv_waterlevel,fishing.getWaterLevel())
                    .setText(R.id.tv_createTime,fishing.getCreateTime())
            ;

            // Copied into a final local because the anonymous listener runs later, when the
            // inherited field may already hold another row's value.
            final int position = mPosition;
            holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onClick(fishing,position);
                    }
                }
            });
            TextView tv_content=holder.getView(R.id.tv_content);
            TextView headTv=holder.getView(R.id.zhuanfa_head);

            // With empty content only headTv is hidden; tv_content, the checkbox and its listener
            // are not touched in this case.
            if(CommFun.isNullOrEmpty(fishing.getContent())){
                headTv.setVisibility(View.GONE);
            }else {
                headTv.setVisibility(View.VISIBLE);
                // One tag handler, built with tv_content's text colours, is shared by both
                // fromHtml calls below.
                Html.TagHandler customTag = new CustomTagHandler(mContext,tv_content.getTextColors());

                tv_content.setText(Html.fromHtml(fishing.getContent().toString(),new MImageGetter(tv_content, mContext),customTag));
                // Both views get the same HTML, and each view's image callbacks refresh that view.
                headTv.setText(Html.fromHtml(fishing.getContent().toString(),new MImageGetter(headTv, mContext),customTag));
                final CheckBox ch=holder.getView(R.id.check_zhankai);
                // The line count is only known after layout, so it is read in a posted runnable.
                // It stores the full count before clamping, e.g. content laying out to 7 lines
                // stores 7, shows the checkbox checked, then limits the view to 3 lines.
                headTv.post(new Runnable() {
                    @Override
                    public void run() {
                        textViewBean.setMaxLines(headTv.getLineCount());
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
                // Checked means collapsed: three lines and the label 全文 (full text). Unchecked
                // expands to the stored full count and shows 收起 (collapse).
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
                // Runs before the posted runnable, pushing the bean's current checked value
                // through the listener just attached; the runnable later sets the state from the
                // measured line count.
                ch.setChecked(textViewBean.isChecked());
            }

        }
    }
    /**
     * Replaces any earlier listener; passing null stops the click callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
