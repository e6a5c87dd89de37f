/*
 * Callback through which the detail presenter hands a loaded goods item to its screen.
 */
package com.lanvivik.lediaotong.goods;

import api.model.GoodsInfo;

public interface GoodsDetailViewInterface {
    void goodsInfoCallback(GoodsInfo goodsInfo);
}
