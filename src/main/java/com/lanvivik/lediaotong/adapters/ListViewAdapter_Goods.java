/*
 * Binds GoodsInfo entries into list_item_goods rows with the title and the credit price followed
 * by 积分 (points), e.g. 500 shows 500积分; null items are skipped.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.GoodsInfo;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_Goods extends CommonAdapter<GoodsInfo> {
    public ListViewAdapter_Goods(Context context, List<GoodsInfo> datas) {
        super(context, datas, R.layout.list_item_goods);
    }
    @Override
    public void convert(ViewHolder holder, GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            holder.setText(R.id.tv_title,goodsInfo.getTitle())
                    .setText(R.id.tv_creditPrice,goodsInfo.getCreditPrice()+"积分")
            ;

        }
    }
}
