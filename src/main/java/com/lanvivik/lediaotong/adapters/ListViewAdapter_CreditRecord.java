/*
 * Binds one credit record row: the signed amount followed by the category name, the title,
 * description, remaining balance and creation time.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.CreditRecord;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_CreditRecord extends CommonAdapter<CreditRecord> {
    public ListViewAdapter_CreditRecord(Context context, List<CreditRecord> datas) {
        super(context, datas, R.layout.list_item_score_record);
    }

    @Override
    public void convert(ViewHolder holder, CreditRecord bean) {
        if (bean != null) {
            String createTime = bean.getCreateTime();

            String cateName = bean.getCateName();
            int tp = bean.getType();
            // Type 1 shows a plus sign and type 2 a minus sign, so amount 5 with type 2 shows "-5"
            // followed by cateName. Any other type leaves tv_score untouched.
            if (tp == 1) {
                holder.setText(R.id.tv_score, "+" + bean.getAmount() + cateName);
            } else if (tp == 2) {
                holder.setText(R.id.tv_score, "-" + bean.getAmount() + cateName);
            }

            holder.setText(R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_content, bean.getDes())
                    .setText(R.id.tv_balance, "剩余 " + bean.getBalance() + cateName)
                    .setText(R.id.tv_create_time, createTime)
        ;
        }
    }
}
