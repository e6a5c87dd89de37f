/*
 * Shows one sign-in record per row: the sign time formatted as a yyyy-MM-dd date, the credits
 * earned with a leading plus sign, and the credit's name.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.MemberSignRecord;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_MemberSignRecord extends CommonAdapter<MemberSignRecord> {

    public ListViewAdapter_MemberSignRecord(Context context, List<MemberSignRecord> datas) {
        super(context, datas, R.layout.list_item_sign_record);
    }

    @Override
    public void convert(ViewHolder holder, MemberSignRecord info) {
        // Returns before any setText call when there is no holder; a null record likewise leaves
        // the row unchanged.
        if (holder == null) {
            return;
        }
        if (info != null) {
            holder.setText(R.id.tv_date, CommFun.toDateString(info.getSignTime(), "yyyy-MM-dd"));
            // A credit number of 5 shows as +5. The plus is prepended unconditionally, so zero
            // shows as +0.
            holder.setText(R.id.tv_creditNum, "+" + info.getCreditNum());
            holder.setText(R.id.tv_creditName, info.getCreditName());
        }
    }
}
