/*
 * Lists MemberRanking entries as rows that pair the day-time value, shown in the tv_district view,
 * with its count as text.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import com.lanvivik.lediaotong.R;

import java.util.List;

import model.MemberRanking;

import utils.ViewHolder;

public class ListViewAdapter_AreaMember extends CommonAdapter<MemberRanking> {


    public ListViewAdapter_AreaMember(Context context, List<MemberRanking> datas) {
        super(context, datas, R.layout.list_item_member_ranking);
    }

    @Override
    public void convert(ViewHolder viewHolder, MemberRanking area) {
        if (area != null) {
            // The count is joined to an empty string, so 42 shows as 42.
            viewHolder.setText(R.id.tv_district, area.getDayTime())
                    .setText(R.id.tv_count, area.getCount() + "");
        }
    }
}
