/*
 * Lists monitoring sites by name, city, distance and view count. A zero or negative distance
 * leaves the distance text blank instead of showing a figure, and a null or empty city shows a
 * dash. changeSelectd records a selected index and refreshes the list.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import api.model.MonitorSite;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_MonitorSite extends CommonAdapter<MonitorSite> {

    /**
     * Selected index; it stays -1 until changeSelectd is called.
     */
    private int mSelect = -1;

    public ListViewAdapter_MonitorSite(Context context, List<MonitorSite> datas) {
        super(context, datas, R.layout.list_item_monitorsite);
    }

    public void changeSelectd(int select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        return view;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void convert(ViewHolder holder, MonitorSite item) {
        if (item != null) {

            double distance = item.getDistance();
            String km = "";
            // Only positive distances are formatted. For example, 850 becomes 0.85公里, while 0
            // leaves the empty string in place.
            if (distance > 0) {
                km = String.format("%.2f公里", distance / 1000.0);
            }
            String city = item.getCity();
            // A placeholder keeps the description view from being blank when the city is missing.
            if (CommFun.isNullOrEmpty(city)) {
                city = "-";
            }

            holder.setText(R.id.tv_title, item.getMonitorname());
            holder.setText(R.id.tv_des, city);
            holder.setText(R.id.tv_distance, km);
            // Concatenating with an empty string turns the numeric count into text that setText
            // can take.
            holder.setText(R.id.tv_viewCount, item.getViewCount() + "");
        }
    }
}
