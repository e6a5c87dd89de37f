/*
 * Callbacks through which the presenter hands successful server results back to the order
 * confirmation screen.
 */
package com.lanvivik.lediaotong.order;

import api.model.Address;
import api.model.GoodsInfo;
import api.model.Order;
import api.model.Response;

public interface OrderConfirmViewInterface {


    void goodsInfoCallback(GoodsInfo goodsInfo);

    void memberAddrDefaultCallback(Address address);

    void orderAddCallback(Response response);

    void orderSubmitCallback(Order order);

}
