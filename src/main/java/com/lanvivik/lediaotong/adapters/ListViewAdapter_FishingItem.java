/*
 * Binds FishingItem catch records into list_item_fishing_item rows. Each row shows the fish name,
 * the count, and the minimum, maximum and average of both weight in grams and length in
 * millimetres as labelled strings. A click listener interface and its setter are exposed, and the
 * listener is kept in a public field.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.FishingItem;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_FishingItem extends CommonAdapter<FishingItem> {
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(FishingItem fishingItem);
    }
    public ListViewAdapter_FishingItem(Context context, List<FishingItem> datas) {
        super(context, datas, R.layout.list_item_fishing_item);
    }
    @Override
    public void convert(ViewHolder holder, final FishingItem fishingItem ) {
        if (fishingItem != null) {
            // Each value is concatenated as it stands between a fixed prefix and a unit label,
            // e.g. a count of 3 shows ×3（尾） and an average weight of 250 shows 平均250（克）.
            holder.setText(R.id.tv_fishName,fishingItem.getFishName())
                    .setText(R.id.tv_fishCount,"×"+fishingItem.getFishCount()+"（尾）")
                    .setText(R.id.tv_fishWeightMin,"最小"+fishingItem.getFishWeightMin()+"（克）")
                    .setText(R.id.tv_fishWeightMax,"最大"+fishingItem.getFishWeightMax()+"（克）")
                    .setText(R.id.tv_fishWeightAvg,"平均"+fishingItem.getFishWeightAvg()+"（克）")
                    .setText(R.id.tv_fishLengthMin,"最小"+fishingItem.getFishLengthMin()+"（毫米）")
                    .setText(R.id.tv_fishLengthMax,"最大"+fishingItem.getFishLengthMax()+"（毫米）")
                    .setText(R.id.tv_fishLengthAvg,"平均"+fishingItem.getFishLengthAvg()+"（毫米）")
            ;

        }
    }
    /**
     * Stores the listener, replacing any earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
