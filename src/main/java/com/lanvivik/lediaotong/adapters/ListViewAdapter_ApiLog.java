/*
 * Lists recorded API calls, one row per ApiLog with its URL, method, status, message and creation
 * time.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import com.lanvivik.lediaotong.R;

import java.util.Date;
import java.util.List;

import model.ApiLog;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_ApiLog extends CommonAdapter<ApiLog> {

    public ListViewAdapter_ApiLog(Context context, List<ApiLog> datas) {
        super(context, datas, R.layout.list_item_api_log);
    }

    @Override
    public void convert(ViewHolder viewHolder, ApiLog apiLog) {
        if (apiLog != null) {
            Date dtCreate = apiLog.getCreateTime();

            // The status is joined to an empty string to make it text, so 200 shows as 200; the
            // creation time is formatted by CommFun with a pattern that goes down to seconds.
            viewHolder.setText(R.id.tv_title, apiLog.getUrl())
                    .setText(R.id.tv_mehtod, apiLog.getMethod())
                    .setText(R.id.tv_status, apiLog.getStatus() + "")
                    .setText(R.id.tv_msg, apiLog.getMsg())
                    .setText(R.id.tv_create_time, CommFun.toDateString(dtCreate, "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
