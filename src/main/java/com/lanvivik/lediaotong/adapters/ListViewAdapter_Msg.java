/*
 * Binds message rows with title, content, author and creation time. A cover image is shown at 200
 * by 150 with corner radius 20 only when the message has a non-empty cover URL.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.MsgInfo;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_Msg extends CommonAdapter<MsgInfo> {

    public ListViewAdapter_Msg(Context context, List<MsgInfo> datas) {
        super(context, datas, R.layout.list_item_msg);
    }

    @Override
    public void convert(ViewHolder holder, MsgInfo info) {
        // A null message skips the text binding, and the check below then returns before the cover
        // logic runs.
        if (info != null) {
            holder.setText(R.id.tv_title, info.getTitle());
            holder.setText(R.id.tv_content, info.getContent());
            holder.setText(R.id.tv_author, info.getAuthor());
            holder.setText(R.id.tv_time, info.getCreateTime());
        }
        if (info == null) {
            return;
        }
        // Visibility is set both ways because rows are recycled.
        if (CommFun.notEmpty(info.getCoverUrl())) {
            holder.setVisibility_VISIBLE(R.id.img_cover);
            holder.setImageURL(R.id.img_cover, info.getCoverUrl(), 200, 150, 20);
        } else {
            holder.setVisibility_GONE(R.id.img_cover);
        }
    }
}
