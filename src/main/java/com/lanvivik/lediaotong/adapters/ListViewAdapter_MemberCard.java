/*
 * Binds MemberCard records into list_item_member_card rows, with each value prefixed by its
 * Chinese label for nickname, real name, mobile, card number and card start time.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.MemberCard;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_MemberCard extends CommonAdapter<MemberCard> {

    public ListViewAdapter_MemberCard(Context context, List<MemberCard> mDatas) {
        super(context, mDatas, R.layout.list_item_member_card);
    }

    @Override
    public void convert(ViewHolder holder, MemberCard t) {

        // A null card leaves the recycled row's text unchanged.
        if (t != null) {
            holder.setText(R.id.tv_nickname, "昵称：" + t.getNickname())
                    .setText(R.id.tv_realname, "姓名：" + t.getRealname())
                    .setText(R.id.tv_mobile, "手机号：" + t.getMobile())
                    .setText(R.id.tv_cardNo, "会员号：" + t.getCardNo())
                    .setText(R.id.tv_start_time, "开卡时间："+ t.getStartTime());
        }

    }

}
