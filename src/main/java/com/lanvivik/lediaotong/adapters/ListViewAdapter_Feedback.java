/*
 * Binds feedback rows: the creation time, an HTML body with a three-line fold toggle, and a nested
 * ListView of replies. Each reply list is shown by a new instance of this same adapter, so a reply
 * with its own reply list nests one level deeper. MImageGetter loads inline HTML images with Glide
 * and refreshes its text view when each arrives. The listener set through setOnItemClickListener
 * is kept in a public field and checked for null before each callback.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.Feedback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;

import java.util.List;

import utils.CommFun;
import utils.TextViewBean;
import utils.ViewHolder;

public class ListViewAdapter_Feedback extends CommonAdapter<Feedback> {

    /**
     * Replaced each time bindFeedbackList runs.
     */
    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * Reassigned to the current row's grid at the start of every convert; bindFeedbackList reads
     * it rather than taking a parameter.
     */
    private RecyclerView recyclerview;
    /**
     * Null until setOnItemClickListener is called.
     */
    public OnItemClickListener onItemClickListener;

    public ListViewAdapter_Feedback(Context context, List<Feedback> datas) {
        super(context, datas, R.layout.list_item_feedback);
    }

    @Override
    public void convert(final ViewHolder holder, final Feedback bean) {
        // New for each bind; it links this row's posted measuring task to its check box listener
        // through the saved line count and fold state.
        final TextViewBean textViewBean = new TextViewBean();

        recyclerview = holder.getView(R.id.recyclerview);

        if (bean != null) {

            holder.setText(R.id.tv_createTime, bean.getCreateTime());

            TextView twhead = holder.getView(R.id.tv_content);
            final TextView headTv = holder.getView(R.id.zhuanfa_head);
            // An empty body hides the folded view and its toggle and blanks twhead, so recycled
            // rows lose the earlier text.
            if (CommFun.isNullOrEmpty(bean.getContent())) {
                headTv.setVisibility(View.GONE);
                twhead.setText("");
                holder.getView(R.id.check_zhankai).setVisibility(View.GONE);
            } else {
                headTv.setVisibility(View.VISIBLE);
                // One tag handler serves both fromHtml calls and uses twhead's text colors.
                CustomTagHandler customTagHandler = new CustomTagHandler(mContext, twhead.getTextColors());
                // Each getter refreshes its own text view when its images arrive.
                twhead.setText(Html.fromHtml(bean.getContent().toString(), new
                        MImageGetter(twhead, mContext), customTagHandler));
                // Each getter returns placeholders right away, so both views get their text before
                // any image loads.
                headTv.setText(Html.fromHtml(bean.getContent().toString(), new
                        MImageGetter(headTv, mContext), customTagHandler));
                final CheckBox ch = holder.getView(R.id.check_zhankai);


                // Posted so it runs after layout, when getLineCount reflects the uncapped text set
                // below.
                headTv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the full count for unfolding: text that wraps to 6 lines saves 6
                        // and shows 3.
                        textViewBean.setMaxLines(headTv.getLineCount());

                        // More than three lines shows the toggle in the folded, checked state;
                        // three or fewer hides it. The cap of 3 is applied either way.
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
                // Checked caps the view at 3 lines and labels the box "全文"; unchecked restores the
                // saved count and labels it "收起".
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
                // setChecked notifies the listener only when the state changes; the posted task
                // later resets it from the measured count.
                ch.setChecked(textViewBean.isChecked());
                // A recycled row keeps its line cap; lifted so the posted count sees the whole text.
                headTv.setMaxLines(Integer.MAX_VALUE);
            }

            List<Feedback> replyList = bean.getReplyList();
            // A null reply list clears the adapter that a recycled row may have left.
            if (replyList != null) {
                // Recursion stops where a reply's getReplyList returns null, since that branch
                // sets no adapter.
                ListView lv_replyList = holder.getView(R.id.lv_replyList);
                ListViewAdapter_Feedback adapter = new ListViewAdapter_Feedback(mContext, replyList);
                lv_replyList.setAdapter(adapter);
            } else {
                ListView lv_replyList = holder.getView(R.id.lv_replyList);
                lv_replyList.setAdapter(null);
            }


        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * One callback reports a tapped feedback item with its position; the other reports an image
     * tap with the album list and the tapped index.
     */
    public interface OnItemClickListener {
        void onClick(Feedback bean, int mPosition);

        void onAlbumClick(List<Album> datas, int position);
    }


    /**
     * Attaches a new album adapter to whatever grid the recyclerview field holds, so convert must
     * have assigned that field first.
     */
    private void bindFeedbackList(final List<Album> datas) {

        adapterAlbum = new RecyclerViewAdapterAlbum(datas);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {

            private static final String TAG = "ListViewAdapter_Feedback";

            @Override
            public void onClick(View view, int position) {
                // Forwards the same list this grid was built from, captured as datas, along with
                // the tapped index.
                if (onItemClickListener != null) {
                    onItemClickListener.onAlbumClick(datas, position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // Three columns per row, so four images fill one row of 3 and a second row of 1.
        int lineCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, lineCount);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(lineCount, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
    }

    /**
     * Returns an empty LevelListDrawable at once and fills it with the Glide-loaded image once the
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
            // At level 0 it has no drawable and empty bounds, so it draws nothing until level 1 is
            // added and selected.
            final LevelListDrawable drawable = new LevelListDrawable();

            Glide.with(c)
                    .load(s)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The bitmap uses the drawable's intrinsic size. It is ARGB_8888 when
                            // transparency may be present and RGB_565, half the bytes per pixel,
                            // for fully opaque images.
                            if (resource != null) {
                                //Drawable转Bitmap
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                        resource.getIntrinsicHeight(),
                                        resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                                : Bitmap.Config.RGB_565);
                                // The bounds are set to the intrinsic size, so the draw copies the
                                // image into the bitmap at 1:1.
                                Canvas canvas = new Canvas(bitmap);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);

                                //再封装成Drowable
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                // This range covers only level 1, which setLevel(1) below selects.
                                drawable.addLevel(1, 1, bitmapDrawable);

                                // The placeholder's bounds take the bitmap's size, so a 640 by 480
                                // image occupies 640 by 480 pixels in the text.
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                //设置图片的位置
                                drawable.setBounds(0, 0, w, h);
                                drawable.setLevel(1);
                                // refresh the TextView so it picks up the loaded image
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out its spans
                                // anew with the new bounds; invalidate alone only redraws.
                                container.setText(container.getText());
                            }
                        }
                    });

            // Returned immediately; the Glide callback fills it in later.
            return drawable;
        }
    }
}
