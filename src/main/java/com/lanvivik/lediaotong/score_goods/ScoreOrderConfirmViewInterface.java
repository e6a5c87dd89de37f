/*
 * Callbacks the presenter invokes on the activity, one per server request, each given that
 * request's parsed result.
 */
package com.lanvivik.lediaotong.score_goods;

import api.model.Address;
import api.model.GoodsInfo;
import api.model.Order;
import api.model.Response;

public interface ScoreOrderConfirmViewInterface {


    void orderAddCallback(Response response);

    void orderSubmitCallback(Order order);

    void memberAddrDefaultCallback(Address addr);


    void goodsInfoCallback(GoodsInfo goodsInfo);
}
