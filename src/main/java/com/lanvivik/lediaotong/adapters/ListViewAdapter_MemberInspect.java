/*
 * Binds each MemberInspect record into a list_item_member_inspect row by copying its report
 * category title, content, address and creation time into four text views.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.MemberInspect;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_MemberInspect extends CommonAdapter<MemberInspect> {

    public ListViewAdapter_MemberInspect(Context context, List<MemberInspect> datas) {
        super(context, datas, R.layout.list_item_member_inspect);
    }

    @Override
    public void convert(ViewHolder holder, MemberInspect info) {
        // A null record skips every setText call, so the row's views keep whatever they last held.
        if (info != null) {
            holder.setText(R.id.tv_title, info.getReportCategoryTitle());
            holder.setText(R.id.tv_content, info.getContent());
            holder.setText(R.id.tv_location, info.getAddress());
            holder.setText(R.id.tv_createTime, info.getCreateTime());
        }
    }
}
