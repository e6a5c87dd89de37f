/*
 * Shows one water level reading per row: its date text and the level converted to text, skipping
 * null items.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.WaterLevel;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_WaterLevel extends CommonAdapter<WaterLevel> {

    public ListViewAdapter_WaterLevel(Context context, List<WaterLevel> mDatas) {
        super(context, mDatas, R.layout.list_item_water_level);
    }

    @Override
    public void convert(ViewHolder holder, final WaterLevel item) {

        if (item != null) {
            // Concatenation turns the level into text so it can go through setText.
            holder.setText(R.id.tv_date, item.getWaterdate()).
            setText(R.id.tv_water_level, item.getWaterlevel()+"");
        }
    }
}
