/*
 * Binds Info articles into list_item_mag_info rows with title, publish time, source, the author's
 * name and avatar when a user is present, and a three-column image grid from pics_arr. Whether a
 * user is present switches between showing the user-info block and showing the bottom bar. A tap
 * on a row passes the item and its bound position to the OnItemClickListener, and a tap on an
 * image passes its full URL. convert sets the shared recyclerview field before bindContentList
 * replaces the grid's adapter and layout.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.magapp.MagUser;
import api.model.magapp.PicInfo;
import api.model.magapp.info.Info;

import com.lanvivik.lediaotong.R;

import java.util.ArrayList;
import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_MagInfo extends CommonAdapter<Info> {

    public ListViewAdapter_MagInfo(Context context, List<Info> mDatas) {
        super(context, mDatas, R.layout.list_item_mag_info);
    }

    @Override
    public void convert(ViewHolder holder, final Info t) {

        // A null holder skips binding entirely; a null item leaves the row's views as recycled.
        if (holder != null) {
            recyclerview = holder.getView(R.id.recyclerview);
            if (t != null) {
                MagUser magUser = t.getUser();

                if (magUser != null) {
                    // The nickname is set only when a user exists; without one the recycled row
                    // keeps its previous nickname text.
                    holder.setText(R.id.tv_nickname, magUser.getName());
                    String headurl = magUser.getHead();
                    // The avatar is shown only when a head URL exists, and hidden otherwise.
                    if (CommFun.notEmpty(headurl)) {
                        holder.setVisibility_VISIBLE(R.id.img_avatar).setAvatarImageURL(R.id.img_avatar, headurl);
                    } else {
                        holder.setVisibility_GONE(R.id.img_avatar);
                    }
                    //点赞
                    holder.setVisibility_VISIBLE(R.id.ll_userinfo)
                            .setVisibility_GONE(R.id.ll_bottom);

                } else {
                    //查帖
                    holder.setVisibility_GONE(R.id.ll_userinfo)
                            .setVisibility_VISIBLE(R.id.ll_bottom);
                }

                holder.setText(R.id.tv_title, t.getTitle());

                // The publish-time string fills both the create-time and publish-time views, and
                // the source goes into tv_from.
                holder.setText(R.id.tv_createTime, t.getPublish_time_str())
                        .setText(R.id.tv_publish_time_str, t.getPublish_time_str())
                        .setText(R.id.tv_from, t.getFrom());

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

                List<PicInfo> pics_arr = t.getPics_arr();
                // A null pics_arr binds an empty album list, so a recycled row shows no old images.
                if (pics_arr != null) {
                    List<Album> listItem = new ArrayList<>();
                    // Unlike the forum-view adapter, each Album path here is the full url rather
                    // than a thumbnail; order is kept, so grid index i matches pics_arr index i.
                    for (PicInfo picInfo : pics_arr) {
                        String url = picInfo.getUrl();
                        Album album = new Album();
                        album.setPath(url);
                        listItem.add(album);
                    }
                    bindContentList(listItem);
                } else {
                    bindContentList(new ArrayList<Album>());
                }

            }

        }
    }


    /**
     * Receives row taps with the item and position, and image taps with the tapped picture's URL.
     */
    public interface OnItemClickListener {
        void onClick(Info model, int position);

        void onImageClick(String url);
    }


    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Rebuilds the grid for the row just bound: a new adapter over albumList, three columns, and a
     * tap handler that reports the tapped album's path.
     */
    private void bindContentList(List<Album> albumList) {
        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
        StaggeredGridLayoutManager linearLayoutManager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapterAlbum);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position indexes albumList, the list the adapter was created from.
                Album album = albumList.get(position);
                if (album != null) {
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

}
