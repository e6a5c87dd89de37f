package com.lanvivik.lediaotong.order.tabs;

import api.model.Order;

import java.util.List;

/**
 * <p>类 描 述：V</p>
 *
 */

public interface Tab1ViewInterface {

    /**
     * 订单记录
     * @param orderList
     */
    void orderListCallback(List<Order> orderList );
}
