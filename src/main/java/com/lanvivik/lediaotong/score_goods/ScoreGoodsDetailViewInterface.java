/*
 * Callback through which the detail presenter hands the loaded item to its screen.
 */
package com.lanvivik.lediaotong.score_goods;

import api.model.GoodsInfo;

public interface ScoreGoodsDetailViewInterface {
    public void goodsInfoCallback(GoodsInfo goodsInfo);
}
