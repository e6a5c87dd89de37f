/*
 * Binds MagComment items into list_item_mag_comment_reply rows through the CommonAdapter convert
 * hook. Each row shows the author name, the replied-to name and the comment body parsed from HTML.
 * Images in the body are resolved by MImageGetter. It hands Html.fromHtml an empty
 * LevelListDrawable at once, fills it when Glide finishes loading, then re-sets the TextView text
 * so the span is laid out with its new bounds. The recyclerview field is captured on every bind,
 * and bindContentList attaches a three-column album grid to it.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.magapp.MagComment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;

import java.util.List;

import utils.ScreenUtils;
import utils.ViewHolder;

public class ListViewAdapter_MagCommentReply extends CommonAdapter<MagComment> {

    public ListViewAdapter_MagCommentReply(Context context, List<MagComment> mDatas) {
        super(context, mDatas, R.layout.list_item_mag_comment_reply);
    }

    @Override
    public void convert(ViewHolder holder, final MagComment t) {
        // Stores the row's album RecyclerView in the shared field that bindContentList works on;
        // it is overwritten on each bind, so it always refers to the row bound most recently.
        recyclerview =   holder.getView(R.id.recyclerview);

        // A null item skips all setters, so the recycled row keeps whatever it showed before.
        if (t != null) {
            String name = t.getName();
            // When the is_reply flag is set the name gets the (楼主) suffix, e.g. a name "abc" is
            // shown as "abc(楼主)".
            if(t.isIs_reply()){
                name += "(楼主)";
            }

            holder.setText(R.id.tv_name, name)
                    .setText(R.id.tv_reply_name, t.getReply_name());

            TextView tv_content = holder.getView(R.id.tv_content);
            // The tag handler takes the content view's own text colors, and a new image getter is
            // made per bind so its callbacks refresh this row's TextView rather than an earlier
            // one.
            CustomTagHandler customTagHandler = new CustomTagHandler(mContext, tv_content.getTextColors());
            MImageGetter imageGetter = new MImageGetter(tv_content, mContext);
            tv_content.setText(Html.fromHtml(t.getContent(), imageGetter, customTagHandler));
        }

    }


    public interface OnItemClickListener {
        void onClick(MagComment model, int position);
    }


    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Replaces the grid's adapter with a new RecyclerViewAdapterAlbum over albumList and lays it
     * out in three columns; it dereferences recyclerview, so convert must have set that field
     * first.
     */
    private void bindContentList(List<Album> albumList){
        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);

        GridLayoutManager linearLayoutManager=new GridLayoutManager(mContext,3);
        StaggeredGridLayoutManager linearLayoutManager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapterAlbum);

    }

    /**
     * Html.ImageGetter that returns a placeholder drawable synchronously and loads the real image
     * asynchronously with Glide, scaled to the screen width.
     */
    public class MImageGetter implements Html.ImageGetter {
        TextView tv;
        Context ctx;

        public MImageGetter(TextView tv, Context context) {
            this.ctx = context;
            this.tv = tv;
        }

        @Override
        public Drawable getDrawable(String url) {
            // The level-list starts with no levels, so it draws nothing until level 1 is added and
            // selected in the callback.
            final LevelListDrawable ld = new LevelListDrawable();

            Glide.with(ctx).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {

                        // Rasterises the loaded drawable at its intrinsic size; non-opaque sources
                        // keep an alpha channel with ARGB_8888, opaque ones use the smaller
                        // RGB_565.
                        Bitmap bitmap = Bitmap.createBitmap(
                                resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);

                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        ld.addLevel(1, 1, drawable);
                        int ScreenWidth = ScreenUtils.getScreenWidth(ctx);
                        int pic_width = bitmap.getWidth();
                        int pic_height = bitmap.getHeight();

                        // Keeps the aspect ratio at full screen width, e.g. a 540x360 image on a
                        // 1080-pixel-wide screen gives 1080*360/540 = 720, so the drawable fills
                        // 1080x720 whether the image was wider or narrower than the screen.
                        int newHeight = ScreenWidth * pic_height / pic_width;

                        if (pic_width > ScreenWidth) {
                            ld.setBounds(0, 0, ScreenWidth, newHeight);
                        } else {
                            ld.setBounds(0, 0, ScreenWidth, newHeight);
                        }
                        // Selecting level 1 makes the newly added bitmap the one that is drawn.
                        ld.setLevel(1);
                        tv.invalidate();
                        // Re-setting the same text makes the TextView lay out its image spans
                        // again so the new bounds take effect; invalidate alone only redraws at
                        // the old size.
                        tv.setText(tv.getText());
                    }
                }
            });

            // Returned before the load completes; Html.fromHtml places this empty drawable now and
            // the Glide callback fills it later.
            return ld;
        }
    }


}
