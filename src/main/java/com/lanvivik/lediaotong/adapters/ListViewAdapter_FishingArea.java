/*
 * Binds FishingArea entries into list_item_fishing_area rows, with the title, description, area
 * distance, nearest distance, a containment flag and a cover image. It turns the nearest-distance
 * text into a message when the user is inside the area. changeSelectd records a selected position
 * and calls notifyDataSetChanged so every visible row is rebound. getView passes straight through
 * to the base adapter.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import api.model.FishingArea;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_FishingArea extends CommonAdapter<FishingArea> {
    private int mSelect = -1;

    public ListViewAdapter_FishingArea(Context context, List<FishingArea> datas) {
        super(context, datas, R.layout.list_item_fishing_area);
    }

    public void changeSelectd(int pos) {
        mSelect = pos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return super.getView(position, convertView, parent);
    }

    @Override
    public void convert(ViewHolder holder, FishingArea fishingArea) {

        if (fishingArea != null) {
            boolean isInner=fishingArea.isContains();
            // Distances are divided by 1000 and shown in kilometres with two decimals, e.g. 2340
            // becomes 2.34公里.
            String distanceStr=String.format("%.2f公里",fishingArea.getDistance()/1000.0);
            String distanceMinStr=String.format("距离：%.2f公里",fishingArea.getMinDistance()/1000.0);
            // Below 1000 the nearest distance switches to whole metres, truncated by the int cast,
            // e.g. 856.7 shows 距离：856米.
            if(fishingArea.getMinDistance()<1000){
                distanceMinStr=String.format("距离：%d米",(int)fishingArea.getMinDistance());
            }
            // Being inside the area replaces the nearest-distance text with a fixed message and
            // turns that view red.
            if(isInner){
                holder.setTextColor(R.id.tv_distance_min,R.color.red);
                distanceMinStr="您在此禁钓区内";
            }
            holder.setText(R.id.tv_title,fishingArea.getTitle())
                    .setText(R.id.tv_des,fishingArea.getDes())
                    .setText(R.id.tv_distance,distanceStr)
                    .setText(R.id.tv_distance_min, distanceMinStr)
                    .setText(R.id.tv_contains,fishingArea.isContains()+"")
            ;
            holder.setImageURL(R.id.img_cover,fishingArea.getCover(),100,100,20);
        }
    }
}
