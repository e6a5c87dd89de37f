/*
 * Callbacks a list screen implements to receive one page of goods and the category list from its
 * presenter.
 */
package com.lanvivik.lediaotong.goods;

import api.model.GoodsInfo;
import api.model.mall.GoodsCategory;

import java.util.List;

public interface GoodsListViewInterface {
    //商品列表
    void goodsListCallback(List<GoodsInfo> goodsInfoList);

    //商品类型
    void goodsCategoryList(List<GoodsCategory> goodsCategoryList);

}
