/*
 * Callbacks through which ScoreGoodsListPresenter hands banners, categories and goods to the list
 * screen; goodsListCallback always receives a non-null list.
 */
package com.lanvivik.lediaotong.score_goods;

import api.model.Banner;
import api.model.GoodsInfo;
import api.model.mall.GoodsCategory;

import java.util.List;

public interface ScoreGoodsListViewInterface {
    public void bannerListCallback(List<Banner> bannerList);
    public void goodsCategoryList(List<GoodsCategory> goodsCategoryList);
    public void goodsListCallback(List<GoodsInfo> goodsInfoList);
}
