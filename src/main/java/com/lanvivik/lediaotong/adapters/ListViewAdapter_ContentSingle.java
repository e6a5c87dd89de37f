/*
 * Binds one post row with plain text, not HTML, and no fold toggle: the author's avatar, weather
 * and water-level fields, view and like totals, and a three-column grid of images split from the
 * post's semicolon-separated picture paths. convert sets the recyclerview field to this row's grid
 * before bindContentList attaches a fresh album adapter to it, so those steps depend on that
 * order. Row taps and image taps go to the one OnItemClickListener, if it has been set.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.Const;
import api.model.Album;
import api.model.Content;

import com.lanvivik.lediaotong.R;

import java.util.ArrayList;
import java.util.List;

import utils.CommFun;
import utils.TextViewBean;
import utils.ViewHolder;

public class ListViewAdapter_ContentSingle extends CommonAdapter<Content> {

    /**
     * Overwritten on each bind; it only ever refers to the last row's album adapter.
     */
    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * Set at the top of every convert; bindContentList uses it implicitly as the target grid.
     */
    private RecyclerView recyclerview;
    /**
     * Every callback checks this for null, so taps are ignored until a listener is set.
     */
    public OnItemClickListener onItemClickListener;

    public ListViewAdapter_ContentSingle(Context context, List<Content> datas) {
        super(context, datas, R.layout.list_item_content_single);
    }

    @Override
    public void convert(final ViewHolder holder, final Content bean) {
        final TextViewBean textViewBean = new TextViewBean();

        recyclerview = holder.getView(R.id.recyclerview);

        if (bean != null) {
            String avatar = bean.getAvatar();
            // An avatar without "http" in it gets the Const.IMGURL_PRE prefix; an empty avatar
            // falls back to the bundled head icon.
            if (CommFun.notEmpty(avatar)) {
                if (!avatar.contains("http"))
                    avatar = Const.IMGURL_PRE + avatar;
                holder.setAvatarImageURL(R.id.img_avatar, avatar);
            } else {
                holder.setImageResource(R.id.img_avatar, R.mipmap.icon_head1);
            }

            // Any isShare other than 1 is shown as private.
            String isShare = bean.getIsShare() == 1 ? "公开可见" : "仅我可见";

            holder.setText(R.id.tv_nickname, bean.getNickname())
                    .setText(R.id.tv_content, bean.getContent())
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

            // The sums are computed inside the parentheses before "" makes them text; for numeric
            // counts, 8 likes plus 2 virtual likes display "10".
            holder.setText(R.id.tv_viewCount, (bean.getViewCount() + bean.getViewCountVirtual()) + "");
            holder.setText(R.id.tv_upCount, (bean.getUpCount() + bean.getUpCountVirtual()) + "");

            // Setting one icon in each branch resets a recycled row's like state.
            if (bean.isUp()) {
                holder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan_1);
            } else {
                holder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan);
            }

            // Read into a final local at bind time; the click handler reports this value.
            final int position = mPosition;
            holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is captured at bind time, so it names this row.
                        onItemClickListener.onClick(bean, position);
                    }
                }
            });


            String pics = bean.getPics();
            // With null pics the recycled grid is given an empty album list.
            if (pics != null) {
                // Empty pieces from leading or doubled separators are skipped below, so ";x.jpg"
                // gives one album.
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
     * Always creates a new album adapter and needs convert to have set recyclerview for the
     * current row first.
     */
    private void bindContentList(final List<Album> datas) {

        adapterAlbum = new RecyclerViewAdapterAlbum(datas);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {

            private static final String TAG = "ListViewAdapter_Content";

            @Override
            public void onClick(View view, int position) {
                if (onItemClickListener != null) {
                    Log.d(TAG, "dddddddddddddddddposition = [" + position + "]");
                    onItemClickListener.onAlbumClick(datas, position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // A three-column grid, so seven images take three rows: 3, 3 and 1.
        int lineCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, lineCount);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(lineCount, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
    }

}
