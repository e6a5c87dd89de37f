/*
 * Shows AMap PoiItem search results as rows with a title, an address snippet, a type description
 * and a distance.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_PoiItem extends CommonAdapter<PoiItem> {

    public ListViewAdapter_PoiItem(Context context, List<PoiItem> datas) {
        super(context, datas, R.layout.list_item_poi);
    }

    @Override
    public void convert(ViewHolder holder, PoiItem item) {
        if (item != null) {
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_address, item.getSnippet());
            holder.setText(R.id.tv_category, item.getTypeDes());
            // The distance is shown as the raw number from getDistance, with no unit and no
            // rounding.
            holder.setText(R.id.tv_distance, item.getDistance() + "");
        }
    }
}
