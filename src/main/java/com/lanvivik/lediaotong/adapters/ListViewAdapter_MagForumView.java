/*
 * Binds ForumView posts into list_item_mag_forum_view rows with subject, user name, date, click
 * count and a three-column grid of thumbnails built from the post's pics. Rows with a user show
 * the user-info block and hide the bottom bar, and rows without one do the reverse. Taps go to the
 * OnItemClickListener set on the adapter: a tap on the content area passes the item and its bound
 * position, and a tap on a thumbnail passes its path. The grid is rebuilt on every bind through
 * the shared recyclerview field, which convert sets before calling bindContentList.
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
import api.model.magapp.forum_view.ForumView;

import com.lanvivik.lediaotong.R;

import java.util.ArrayList;
import java.util.List;

import utils.CommFun;
import utils.TextViewBean;
import utils.ViewHolder;

/**
 * 单论坛详情帖 -  点赞 / 评论列表
 */
public class ListViewAdapter_MagForumView extends CommonAdapter<ForumView> {

    public ListViewAdapter_MagForumView(Context context, List<ForumView> mDatas) {
        super(context, mDatas, R.layout.list_item_mag_forum_view);
    }

    @Override
    public void convert(ViewHolder holder, final ForumView t) {
        // Must be set before bindContentList runs further down, since that method works on this
        // field.
        recyclerview = holder.getView(R.id.recyclerview);

        TextViewBean textViewBean = new TextViewBean();

        if (t != null) {
            MagUser magUser = t.getUser();
            if (magUser != null) {
                String headurl = magUser.getHead();
                // The avatar is made visible only when a head URL exists, and hidden otherwise.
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

            holder.setText(R.id.tv_subject, t.getSubject());

            // The dateline value fills both the create-time and publish-time views, and the click
            // count goes into tv_from.
            holder.setText(R.id.tv_nickname, t.getUser_name())
                    .setText(R.id.tv_createTime, t.getDateline())
                    .setText(R.id.tv_publish_time_str, t.getDateline())
                    .setText(R.id.tv_from, t.getClick());

            // mPosition is copied into a final local so the anonymous click handler can hold it.
            final int position = mPosition;
            holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is captured when the row is bound, not read when the click
                        // happens.
                        onItemClickListener.onClick(t, position);
                    }
                }
            });

            List<PicInfo> pics = t.getPics();
            // With no pics the album grid is bound to an empty list.
            if (pics != null) {
                List<Album> listItem = new ArrayList<>();
                // Each PicInfo becomes one Album whose path is the thumbnail URL (tburl), in the
                // same order, so grid position i matches pics index i.
                for (PicInfo picInfo : pics) {
                    String url = picInfo.getUrl();
                    String tburl = picInfo.getTburl();
                    Album album = new Album();
                    album.setPath(tburl);
                    listItem.add(album);
                }
                bindContentList(listItem);
            } else {
                bindContentList(new ArrayList<>());
            }

        }

    }


    /**
     * Receives taps on a row's content area (onClick) and on a thumbnail in its grid
     * (onImageClick).
     */
    public interface OnItemClickListener {
        void onClick(ForumView model, int position);

        void onImageClick(String url);
    }


    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Builds a fresh album adapter and three-column GridLayoutManager for the current
     * recyclerview, replacing whatever the recycled row held, and routes thumbnail taps to
     * onImageClick.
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

                // Indexes the same list the adapter was built on, so the position maps to the
                // tapped album; the path passed on is the thumbnail URL set in convert.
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
