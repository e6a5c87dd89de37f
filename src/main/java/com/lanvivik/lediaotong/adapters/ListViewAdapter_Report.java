/*
 * Binds report rows with category title, content, location and creation time, and leaves the row
 * as it was for a null report.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.Report;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_Report extends CommonAdapter<Report> {

    public ListViewAdapter_Report(Context context, List<Report> datas) {
        super(context, datas, R.layout.list_item_report);
    }

    @Override
    public void convert(ViewHolder holder, Report info) {
        // Each field goes straight to setText, with no placeholder for a null or empty value,
        // unlike the dash used in the monitor site list.
        if (info != null) {
            holder.setText(R.id.tv_title, info.getCategoryTitle());
            holder.setText(R.id.tv_content, info.getContent());
            holder.setText(R.id.tv_location, info.getLocation());
            holder.setText(R.id.tv_createTime, info.getCreateTime());
        }
    }
}
