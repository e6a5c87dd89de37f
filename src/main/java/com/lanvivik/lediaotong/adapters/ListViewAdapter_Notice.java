/*
 * Binds notice rows with title, content and creation time. A cover image is shown at 200 by 150
 * with radius 20 only when the notice carries a non-empty cover URL, and the image view is hidden
 * otherwise.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.Notice;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_Notice extends CommonAdapter<Notice> {
    public ListViewAdapter_Notice(Context context, List<Notice> datas) {
        super(context, datas, R.layout.list_item_notice);
    }

    @Override
    public void convert(ViewHolder holder, Notice info) {
        if (info != null) {
            holder.setText(R.id.tv_title, info.getTitle());
            holder.setText(R.id.tv_content, info.getContent());
            holder.setText(R.id.tv_time, info.getCreateTime());
        }
        // Stops for a null notice before the cover check, because calling getCoverUrl on null
        // would throw a NullPointerException.
        if (info == null) {
            return;
        }
        // Both branches set visibility so a reused row does not keep an old cover.
        if (CommFun.notEmpty(info.getCoverUrl())) {
            holder.setVisibility_VISIBLE(R.id.img_cover);
            holder.setImageURL(R.id.img_cover, info.getCoverUrl(), 200, 150, 20);
        } else {
            holder.setVisibility_GONE(R.id.img_cover);
        }
    }
}
