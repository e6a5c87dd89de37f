/*
 * Shows each map suggestion's title, address, category and distance. The integer distance is shown
 * in kilometres with two decimals, or in whole metres when it is below 1000.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.tencent_map.Suggestion;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_Suggestion extends CommonAdapter<Suggestion> {

    public ListViewAdapter_Suggestion(Context context, List<Suggestion> mDatas) {
        super(context, mDatas, R.layout.list_item_suggestion);
    }

    @Override
    public void convert(ViewHolder holder, final Suggestion item) {

        if (item != null) {
            int distance=item.get_distance();//距离
            // Example: 1234 becomes 1.234 and shows as 1.23公里; 850 is below 1000 and shows as
            // 850米.
            String distanceStr=String.format("%.2f公里",distance/1000.0);
            if(distance<1000){
                distanceStr=String.format("%d米",distance);
            }
            holder.
            setText(R.id.tv_title, item.getTitle()).
            setText(R.id.tv_address, item.getAddress()).
            setText(R.id.tv_distance, distanceStr).
            setText(R.id.tv_category, item.getCategory());
        }
    }
}
