/*
 * Renders ranking rows with a rank number, a district or township name and a count. The rank is
 * the row position unchanged, or shifted up by one when the adapter is built with type 1. A
 * non-empty township overrides the district text.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import com.lanvivik.lediaotong.R;

import java.util.List;

import model.MemberRanking;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_MemberRanking extends CommonAdapter<MemberRanking> {

    /**
     * Rank numbering mode. The default constructor leaves it at 0, which shows mPosition as-is, so
     * the first row reads 0. With 1 it shows mPosition + 1, so the first row reads 1.
     */
    private int mType = 0;//排名Type，1时从1开始排

    public ListViewAdapter_MemberRanking(Context context, List<MemberRanking> datas) {
        super(context, datas, R.layout.list_item_member_ranking);
    }

    public ListViewAdapter_MemberRanking(Context context, List<MemberRanking> datas, int type) {
        super(context, datas, R.layout.list_item_member_ranking);
        this.mType = type;
    }

    @Override
    public void convert(ViewHolder holder, MemberRanking info) {
        if (info != null) {
            holder.setText(R.id.tv_index, "" + mPosition);
            holder.setText(R.id.tv_district, info.getDistrict());
            holder.setText(R.id.tv_count, "" + info.getCount());
        }
        // Runs even for a null item and overwrites the index set above; for example, position 4
        // shows 4 in mode 0 and 5 in mode 1.
        if (1 == mType) {
            holder.setText(R.id.tv_index, "" + (mPosition + 1));
        }
        if (info == null) {
            return;
        }
        // A non-empty township replaces the district text.
        if (CommFun.notEmpty(info.getTownship())) {
            holder.setText(R.id.tv_district, info.getTownship());
        }
    }
}
