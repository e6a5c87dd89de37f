/*
 * Sends the order screen's server calls and passes the parsed results back to the view. Each
 * method posts a PageData map through ApiUtils and acts only on a non-null response with code 200,
 * turning its data into a model for the matching view callback. goodsInfo and memberAddrDefault
 * stay silent on other codes, while orderSubmit and orderAdd show the server message. orderSubmit
 * packs the single goods item as a JSON list together with delivery and identity fields.
 */
package com.lanvivik.lediaotong.order;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Address;
import api.model.GoodsInfo;
import api.model.Order;
import api.model.Response;

import base.mvp.BasePresenter;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class OrderConfirmPresenter extends BasePresenter<OrderConfirmViewInterface> {

    private static final String TAG = "OrderConfirmPresenter";

    public OrderConfirmPresenter(Context context) {
        super(context);
    }


    /**
     * Fetches one item by id; the view receives whatever getDataVO yields, which may be null.
     */
    public void goodsInfo(int id) {
        PageData pageData = new PageData();
        pageData.put("id",id);

        ApiUtils.postRequest(Const.goodsInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isCache, Response response) {
                super.onSuccess(isCache, response);
                if (response != null) {
                    if (200 == response.getCode()) {

                        GoodsInfo goodsInfo = response.getDataVO(GoodsInfo.class);

                        mView.goodsInfoCallback(goodsInfo);

                    }
                }
            }
        });
    }

    /**
     * Sends no parameters; on success the parsed Address, possibly null, goes to
     * memberAddrDefaultCallback.
     */
    public void memberAddrDefault() {
        PageData pageData = new PageData();

        ApiUtils.postRequest(Const.memberAddrDefault, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isCache, Response response) {
                super.onSuccess(isCache, response);
                if (response != null) {
                    if (200 == response.getCode()) {

                        Address address = response.getDataVO(Address.class);

                        mView.memberAddrDefaultCallback(address);

                    }
                }
            }
        });
    }

    public void orderSubmit(GoodsInfo goods, int deliveryType, int addrId, String idAddress, String inviteCode, int count,String remark) {

        // A null item sends nothing and produces no callback.
        if (goods == null) return;
        // This changes the caller's GoodsInfo, so the activity's mGoodsInfo holds this count
        // afterwards.
        goods.setCount(count);
        List<GoodsInfo> goodsInfoList = new ArrayList<>();
        goodsInfoList.add(goods);
        // The server receives a one-element list, for example the single item with count 1.
        String goodsListJson = JsonConvertor.toJson(goodsInfoList);

        PageData pageData = new PageData();
        pageData.put("deliveryType",deliveryType);
        pageData.put("addrId",addrId);
        pageData.put("merchantId",goods.getMerchantId());
        pageData.put("merchantName",goods.getMerchantName());
        pageData.put("idAddress",idAddress);
        pageData.put("inviteCode",inviteCode);
        // payType 1 and creditCode are sent for every item here; the category-specific pay type is
        // chosen later, when paying.
        pageData.put("payType",1);
        pageData.put("creditCode","JH");
        pageData.put("goodsList",goodsListJson);

        pageData.put("remark",remark);

        ApiUtils.postRequest(Const.orderSubmit, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isCache, Response response) {
                super.onSuccess(isCache, response);
                // Dismisses the wait dialog on any delivered response, whatever its code.
                MessageBox.hideWaitDialog();
                if (response != null) {
                    if (200 == response.getCode()) {

                        Order order = response.getDataVO(Order.class);

                        // A 200 response without order data produces no callback.
                        if (order != null) {
                            mView.orderSubmitCallback(order);
                        }

                    } else {
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Adds an order from a goods id and a ticket date string; on success the raw Response goes to
     * orderAddCallback.
     */
    public void orderAdd(int goodsId, String ticketDate) {
        PageData pageData = new PageData();
        pageData.put("goodsId",goodsId);
        pageData.put("ticketDate",ticketDate);

        ApiUtils.postRequest(Const.orderAdd, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isCache, Response response) {
                super.onSuccess(isCache, response);
                if (response != null) {
                    if (200 == response.getCode()) {
                        mView.orderAddCallback(response);
                    } else {
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }
}
