/*
 * Binds MagComment entries into list_item_mag_comment rows. Each row shows the author's name and
 * avatar, nested replies through a ListViewAdapter_MagCommentReply in an inner MyListView, the
 * publish time, and HTML content rendered with a custom tag handler and remote images.
 * MImageGetter returns an empty LevelListDrawable for each image; once Glide delivers the picture,
 * it scales it to the screen width and re-sets the TextView text so the span is laid out again.
 * The recyclerview field is overwritten on every bind, so bindContentList attaches an album grid
 * to the RecyclerView of whichever row was bound last. checkEmojiInText collects emoji tags into
 * the emojiTabList field, which persists across calls.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.magapp.MagComment;
import api.model.magapp.MagUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;

import custom_view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.CommFun;
import utils.ScreenUtils;
import utils.ViewHolder;

public class ListViewAdapter_MagComment extends CommonAdapter<MagComment> {
    public OnItemClickListener onItemClickListener;
    RecyclerViewAdapterAlbum adapterAlbum;
    List<String> emojiTabList = new ArrayList<String>();
    private RecyclerView recyclerview;
    public interface OnItemClickListener {
        void onClick(MagComment magComment,int position);
    }
    public ListViewAdapter_MagComment(Context context, List<MagComment> datas) {
        super(context, datas, R.layout.list_item_mag_comment);
    }

    @Override
    public void convert(ViewHolder holder, MagComment magComment) {

        // Assigned before the null check, so even a null item changes which row's RecyclerView the
        // field points to.
        recyclerview=(RecyclerView)holder.getView(R.id.recyclerview);
        if (magComment != null) {
            MagUser user = magComment.getUser();
            // With no user, the name and avatar keep whatever the recycled row showed before.
            if(user!=null){
                holder.setText(R.id.tv_nickname,user.getName());
                String head=user.getHead();
                if(CommFun.notEmpty(head)){
                    // No head hides the avatar so a recycled row shows no previous image.
                    holder.setVisibility_VISIBLE(R.id.img_avatar);
                    holder.setImageURL(R.id.img_avatar,head,200,200,100);
                }else{
                    holder.getView(R.id.img_avatar).setVisibility(View.GONE);
                }
            }

            List<MagComment> replyList = magComment.getReply_item();
            // Cleared every bind; the reply list loses its adapter when there are no replies.
            holder.setText(R.id.tv_reply_item,"");
            if(replyList!=null&&replyList.size()>0){
                // A new reply adapter is built on every bind for this row's reply list.
                MyListView lv_reply= holder.getView(R.id.lv_reply);
                ListViewAdapter_MagCommentReply magCommentReplyAdapter=new ListViewAdapter_MagCommentReply(mContext,replyList);
                lv_reply.setAdapter(magCommentReplyAdapter);
            }else{
                ((MyListView)holder.getView(R.id.lv_reply)).setAdapter(null);
            }
            holder.setText(R.id.tv_createTime,magComment.getPubdate_str())
            ;
            TextView tv_content=holder.getView(R.id.tv_content);


            // The handler takes the content view's current colours, and fromHtml calls
            // MImageGetter once for each image in the content.
            Html.TagHandler customTag = new CustomTagHandler(mContext,tv_content.getTextColors());
            tv_content.setText(Html.fromHtml(magComment.getContent(), new MImageGetter(tv_content, mContext),customTag));

        }
    }

    //判断是否包含emoji表情
    private boolean checkEmojiInText(String content){
        // Null or empty content returns false without touching the shared list.
        if (content == null || content.equals("")) {
            return false;
        }
        // The lazy .*? stops each match at the first >, so <emoji a><emoji b> yields two matches
        // instead of one.
        String regex = "<emoji(.*?)>";
        Pattern parren = Pattern.compile(regex);
        Matcher matcher = parren.matcher(content);
        while (matcher.find()) {
            emojiTabList.add(matcher.group());
        }
        // The list is a field and is not cleared here, so matches pile up across calls and a true
        // result can come from content checked earlier.
        return emojiTabList.size() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Builds a new album adapter on each call and puts it in a three-column grid on the
     * RecyclerView from the most recent convert.
     */
    private void bindContentList(List<Album> albums) {
        adapterAlbum =new RecyclerViewAdapterAlbum(albums);

        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,3);
        StaggeredGridLayoutManager staggeredGridLayoutManager=
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
    }
    /**
     * Unlike ListViewAdapter_Fishing.MImageGetter, this one sizes each image to the full screen
     * width instead of keeping its pixel size.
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
            // Handed to the text at once with nothing drawn; the Glide callback later adds level 1
            // and selects it.
            final LevelListDrawable d = new LevelListDrawable();

            Glide.with(c).
                    load(source )
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            if (drawable != null) {
                                // Rasterised at intrinsic size, with ARGB_8888 when the source is
                                // not opaque so transparency is kept, and RGB_565 otherwise.
                                Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                                : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(b);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                drawable.draw(canvas);
                                BitmapDrawable bd = new BitmapDrawable(b);
                                d.addLevel(1, 1, bd);
                                int dw = ScreenUtils.getScreenWidth(c);
                                int w=b.getWidth();
                                int h=b.getHeight();
                                //按比例缩放显示到指定的宽度
                                int dh=dw*h/w;
                                // Width and height are scaled together to the screen width. For
                                // example, on a 1080-wide screen a 540x360 image gets dh =
                                // 1080*360/540 = 720 and bounds of 1080x720, and a 2160x1440 image
                                // also ends at 1080x720.
                                if(w>dw){
                                    d.setBounds(0, 0, dw, dh);
                                }else {
                                    d.setBounds(0, 0, dw, dh);
                                }
                                d.setLevel(1);
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out the span
                                // with the new bounds; invalidate alone only redraws.
                                container.setText(container.getText());
                            }
                        }
                    });
            return d;
        }
    }
}
