/*
 * Binds each StoreInspect row of a list: the store's cover, title and description, the inspector's
 * avatar, name and mobile, the inspection's own fields, its HTML content with remotely loaded
 * pictures, and a three-column grid of pictures. convert fills the row through the ViewHolder's
 * chained setters. It then passes the parsed picture list to bindContentList, which builds a
 * RecyclerViewAdapterAlbum for the grid. Clicks on the content area and on grid pictures go to the
 * one OnItemClickListener set through setOnItemClickListener. MImageGetter fetches inline HTML
 * images with Glide and refreshes its TextView when each one arrives.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.store.Store;
import api.model.store.StoreInspect;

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

public class ListViewAdapter_StoreInspect extends CommonAdapter<StoreInspect> {
    /**
     * Grid view of the row being bound; convert reassigns it on every call before bindContentList
     * uses it, so bindContentList must run only after that assignment.
     */
    private RecyclerView recyclerview;
    /**
     * Album adapter created by the most recent bindContentList call.
     */
    RecyclerViewAdapterAlbum adapterAlbum;

    public ListViewAdapter_StoreInspect(Context context, List<StoreInspect> mDatas) {
        super(context, mDatas, R.layout.list_item_store_inspect);
    }

    @Override
    public void convert(ViewHolder holder, final StoreInspect item) {
        final TextViewBean textViewBean = new TextViewBean();
        recyclerview=(RecyclerView)holder.getView(R.id.recyclerview);

        // Corner radius passed with the store cover's image load.
        final int RADIUS = 10;//图像圆角
        if (item != null) {
            final Store store=item.getStore();
            if(store!=null){
                // Store fields are skipped when the inspection has no store; the tv_title set here
                // is overwritten below by the inspection's own title.
                holder.setImageURL(R.id.img_cover, store.getCover(), 80, 80, RADIUS).
                setText(R.id.tv_title, store.getTitle()).
                setText(R.id.tv_des, store.getDes());
            }
            String nickname=item.getRealname();
            // Falls back to the nickname when CommFun.isNullOrEmpty reports the real name as
            // missing.
            if(CommFun.isNullOrEmpty(item.getRealname())){
                nickname=item.getNickname();
            }
            holder.setImageURL(R.id.img_avatar, item.getAvatar(), true);
            holder.setText(R.id.tv_name,nickname ).
            setText(R.id.tv_mobile,item.getMobile());

            holder.
            setText(R.id.tv_title,item.getTitle()).
            setText(R.id.tv_content,item.getContent()).
            setText(R.id.tv_id,item.getId()+"").
            setText(R.id.tv_address,item.getAddress()).
            setText(R.id.tv_createTime,item.getCreateTime()).
            setText(R.id.tv_teamMembers,item.getRemark());

            // The position is captured when the listener is created, not read at click time.
            final int position = mPosition;
            // A tap on the content area reports the bound item and its captured position; with no
            // listener set, the tap is ignored.
            holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onClick(item,position);
                    }
                }
            });

            final TextView view = holder.getView(R.id.tv_content);
            final TextView headTv = holder.getView(R.id.zhuanfa_head);

            // With no content the head view is hidden, and none of the HTML, line counting or
            // expand toggle is set up for this row.
            if(CommFun.isNullOrEmpty(item.getContent())){
                headTv.setVisibility(View.GONE);
            }
            else{
                headTv.setVisibility(View.VISIBLE);
            //准备初始化数据
            CustomTagHandler customTagHandler = new CustomTagHandler(mContext,view.getTextColors());
            // Both views get the same HTML. Each ImageGetter refreshes its own view when a picture
            // arrives.
            view.setText(Html.fromHtml(item.getContent().toString(), new MImageGetter(view, mContext), customTagHandler));
            headTv.setText(Html.fromHtml(item.getContent().toString(), new MImageGetter(headTv, mContext), customTagHandler));

            final CheckBox ch = holder.getView(R.id.check_zhankai);
            // The line count is only known after layout, so it is read in a posted runnable; the
            // full count is saved in textViewBean as the expanded height, and only then is the
            // view capped at three lines.
            headTv.post(new Runnable() {
                @Override
                public void run() {
                    // 获取到当前下面文本的行数
                    int lineCount = headTv.getLineCount();
                    textViewBean.setMaxLines(lineCount);
                    // 设置多行文本显示
                    if (lineCount > 3) {
                        ch.setVisibility(View.VISIBLE);
                        ch.setChecked(true);
                    } else {
                        ch.setVisibility(View.GONE);
                        ch.setChecked(false);

                    }
                    headTv.setMaxLines(3);
                }
            });
            // Checked means collapsed, with the head view capped at three lines; unchecked expands
            // it to the line count that the posted runnable saved, and the label switches between
            // the two fixed texts.
            ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    textViewBean.setChecked(isChecked);

                    if (isChecked) {
                        // 全文
                        ch.setText("全文");
                        headTv.setMaxLines(3);
                        headTv.postInvalidate();
                    } else {
                        // 收起
                        headTv.setMaxLines(textViewBean.getMaxLines());
                        headTv.postInvalidate();
                        ch.setText("收起");
                    }
                }
            });

            // Sets the toggle from textViewBean's stored state; the listener above fires only if
            // this changes the box's current state.
            ch.setChecked(textViewBean.isChecked());
            }

            String pic=item.getPic();
            // A null pic or an empty string yields an empty grid.
            if(pic!=null){

            // Splits on ';' and keeps only the pieces CommFun.notEmpty accepts, so "a.jpg;;b.jpg"
            // gives two Album entries, with paths a.jpg and b.jpg.
            String[] picArray = pic.split(";");
            List<Album> albumList = new ArrayList<>();
            for (int i = 0; i < picArray.length; i++) {
                String p = picArray[i];
                if (CommFun.notEmpty(p)) {
                    Album album = new Album();
                    album.setPath(p);
                    albumList.add(album);
                }
            }
            bindContentList(albumList);
            }
            else{
                bindContentList(new ArrayList<Album>());
            }

        }
    }


    /**
     * Gives the current recyclerview a new album adapter and a three-column grid; an album tap
     * reports the whole list and the tapped index to onAlbumClick, and long taps do nothing.
     */
    private void bindContentList(final List<Album> albumList) {
        adapterAlbum=new RecyclerViewAdapterAlbum(albumList);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if(onItemClickListener!=null){
                    onItemClickListener.onAlbumClick(albumList,position);
                }
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
        //设置三列网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        /**
         * 参数1是几列 如果是瀑布流布局的话，参数2是方向
         */
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum);
    }


    /**
     * Per-view image getter: it returns an empty LevelListDrawable at once so Html.fromHtml can
     * finish, then fills that drawable when Glide delivers the picture.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context c;
        TextView container;

        public MImageGetter(TextView t, Context c) {
            this.c = c;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            final LevelListDrawable levelListDrawable = new LevelListDrawable();
            Glide.with(c).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // Copies the loaded drawable into a bitmap of its intrinsic size, using
                        // ARGB_8888 unless the drawable is opaque, when the smaller RGB_565 is
                        // enough.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        //根据原始图片大小设置绘制边界
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);

                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        //级别1对应加载好的位图
                        levelListDrawable.addLevel(1, 1, bitmapDrawable);
                        //这里就是设置图片的大小了
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        levelListDrawable.setBounds(0, 0, w, h);
                        //这里表示当前需要显示的绘制
                        levelListDrawable.setLevel(1);

                        // Setting the same text again makes the TextView lay out with the new
                        // drawable bounds; invalidate alone only redraws.
                        container.invalidate();
                        container.setText(container.getText());
                    }
                }
            });
            return levelListDrawable;
        }
    }


    /**
     * Single listener for every row; when it is null, clicks are ignored.
     */
    public OnItemClickListener onItemClickListener;

    //点击事件接口
    public interface OnItemClickListener {
        void onClick(StoreInspect storeInspect,int position);
        void onAlbumClick(List<Album> albumList,int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener; //ListView 设置点击监听的方法
    }
}
