/*
 * Binds one Content record per list row: avatar, weather readings, a share label, view and like
 * totals, the post body rendered from HTML, and a three-column grid of pictures. For each row,
 * convert fills the text fields, splits the ';'-separated picture paths into Album objects and
 * hands them to bindContentList, which builds a fresh album adapter for that row's RecyclerView.
 * Row taps and picture taps both go to the single OnItemClickListener the host sets. Inline HTML
 * images come back from MImageGetter as empty placeholders and are filled in when Glide finishes
 * loading.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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

public class ListViewAdapter_Comment extends CommonAdapter<Content> {

    /**
     * Points at the picture grid of the row being bound; convert assigns it and bindContentList
     * reads it in the same call, so bindContentList must only run after convert has set it for
     * that row.
     */
    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * Stays null until setOnItemClickListener runs; both click paths test it and simply ignore
     * taps while it is null.
     */
    public OnItemClickListener onItemClickListener; //声明接口变量；

    public ListViewAdapter_Comment(Context context, List<Content> mDatas) {
        super(context, mDatas, R.layout.list_item_comment);
    }

    @Override
    public void convert(ViewHolder holder, final Content content) {
        TextViewBean textViewBean = new TextViewBean();
        recyclerview = (RecyclerView) holder.getView(R.id.recyclerview);

        // With null content nothing below runs, so a reused row view keeps whatever the previous
        // item set.
        if(content!=null){
            String avatar = content.getAvatar();
            if(CommFun.notEmpty(avatar)){
                holder.setAvatarImageURL(R.id.img_avatar,avatar);
            }else{
                holder.setImageResource(R.id.img_avatar,R.mipmap.icon_head1);
            }
            String isShare="";  //"是否共享
            // Only an isShare of exactly 1 gets the first label; 0 or any other value falls to the
            // second.
            if(content.getIsShare()==1){
                isShare="公开可见";
            }else{
                isShare="仅我可见";
            }
            // Values are shown as returned, except humidity, which gets a percent sign, so 65
            // displays as "65%".
            holder.setText(R.id.tv_nickname,content.getNickname())
                    .setText(R.id.tv_district,content.getDistrict())
                    .setText(R.id.tv_dayweather,content.getDayweather())
                    .setText(R.id.tv_day_temp,content.getDaytemp())
                    .setText(R.id.tv_daywinddirection,content.getDaywinddirection())
                    .setText(R.id.tv_pressure,content.getPressure())
                    .setText(R.id.tv_humidity,content.getHumidity()+"%")
                    .setText(R.id.tv_waterlevel,content.getWaterlevel())
                    .setText(R.id.tv_createTime,content.getCreateTime())
                    .setText(R.id.tv_isShare,isShare);
            // Shown totals combine the real and virtual counts; if both getters return numbers
            // they are summed before the empty string turns the result into text, e.g. 10 and 5
            // show "15".
            holder.setText(R.id.tv_viewCount,content.getViewCount()+content.getViewCountVirtual()+"");
            holder.setText(R.id.tv_upCount,content.getUpCount()+content.getUpCountVirtual()+"");
            // Both branches set the icon explicitly, so a reused row never keeps the previous
            // item's icon.
            if(content.isUp()){
                holder.setImageResource(R.id.icon_zan,R.mipmap.icon_zan_1);
            }else{
                holder.setImageResource(R.id.icon_zan,R.mipmap.icon_zan);
            }

            final int position = mPosition;
            holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null) {
                        // The position is captured when the row is bound, not read at tap time.
                        onItemClickListener.onClick(content,position);
                    }

                }
            });

            //设置文字（支持HTML）
            TextView tvContent = holder.getView(R.id.tv_content);
            TextView headTv = holder.getView(R.id.zhuanfa_head);
            CustomTagHandler customTagHandler = new CustomTagHandler(mContext, tvContent.getTextColors());
            // Html.fromHtml returns at once; each img tag gets an empty placeholder from
            // MImageGetter that is filled in later, when its Glide load completes.
            tvContent.setText(Html.fromHtml(content.getContent().toString(), new MImageGetter(tvContent, mContext),customTagHandler));

            String pics = content.getPics();
            if(pics!=null){
                // Example: "a.jpg;;b.jpg;" splits into "a.jpg", "" and "b.jpg" (Java drops the
                // trailing empty piece), and the empty middle entry is skipped, giving two albums.
                String[] arr = pics.split(";");
                List<Album> albumList = new ArrayList<>();
                for(int i = 0;i<arr.length;i++){
                    String path = arr[i];
                    if(CommFun.notEmpty(path)){
                        Album album = new Album();
                        album.setPath(path);
                        albumList.add(album);
                    }
                }
                bindContentList(albumList);
            }else{
                // Null pics still binds an empty list, so a reused row drops the pictures of the
                // item it showed before.
                bindContentList(new ArrayList<Album>());
            }



        }


    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        //点击事件
        void onClick(Content content,int position);

        void onAlbumClick(List<Album> albumList,int position);
    }



    /**
     * Builds a new album adapter on every bind instead of updating an old one, and routes picture
     * taps to the outer listener with the whole list and the tapped index.
     */
    private void bindContentList(List<Album> albumList) {
        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            private static final String TAG = "ListViewAdapter_Content";

            @Override
            public void onClick(View view, int position) {
                if(onItemClickListener != null) {
                    Log.d(TAG, "dddddddddddddddddposition = [" + position + "]");
                    // The position here is the index inside albumList, not the row's position in
                    // the outer list.
                    onItemClickListener.onAlbumClick(albumList, position);
                }
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // Pictures are laid out three per row in a vertical grid.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext,3);
        StaggeredGridLayoutManager layoutManagerStag=new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum);

    }
     /**
      * Html.ImageGetter that loads each image source with Glide and redraws the given TextView
      * once the image is ready; it keeps the context for Glide and the TextView to refresh.
      */
     public  class MImageGetter implements Html.ImageGetter{
        Context c;
        TextView container;

        public MImageGetter(TextView t, Context c) {
            this.c = c;
            this.container = t;

        }

        @Override
        public Drawable getDrawable(String source) {

            // Returned empty right away; at its default level 0 this LevelListDrawable has no
            // matching entry and empty bounds, so it draws nothing and takes no space until the
            // load completes.
            final LevelListDrawable d = new LevelListDrawable();
            //通过Glide获取图片
            Glide.with(c).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {

                        //回调中创建Bitmap对象
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        // The bitmap above is ARGB_8888 when the drawable is not opaque, keeping
                        // transparency, and the smaller RGB_565 otherwise; Bitmap.createBitmap
                        // throws if the intrinsic width or height is not positive, as with
                        // drawables that report -1.
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

                        //添加一个level
                        d.addLevel(1, 1, bitmapDrawable);
                        final int width = bitmap.getWidth();
                        final int height = bitmap.getHeight();

                        // Bounds follow the bitmap's pixel size, e.g. a 300x200 image reserves
                        // 300x200 in the text.
                        d.setBounds(0, 0,width, height);//重新确定图片大小
                        // Level 1 matches the single entry added for the range 1 to 1, switching
                        // the placeholder from drawing nothing to drawing the bitmap.
                        d.setLevel(1);
                        //更新UI，显示图片
                        container.invalidate();
                        // Setting the same text again makes the TextView lay out anew, so the
                        // placeholder's new bounds take effect; invalidate alone only redraws.
                        container.setText(container.getText());
                    }

                }
            });
            return d;
        }
    }


}
