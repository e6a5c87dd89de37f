/*
 * Fetches one page of orders for the order tabs and hands the list to the view.
 */
package com.lanvivik.lediaotong.order.tabs;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Order;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

/**
 * <p>类 描 述： P</p>
 *
 */

public class Tab1Presenter extends BasePresenter<Tab1ViewInterface> {

    private Context context;
    private static final String TAG = "Tab1Presenter" ;

    /**
     * Leaves context null; only the Context constructor sets it and calls the base constructor.
     */
    public Tab1Presenter() {

    }

    public Tab1Presenter(Context context) {
        super(context);
        this.context = context;
    }

    //订单记录
    public void orderList(PageData dataPage ){
        ApiUtils.postRequest(Const.orderList, dataPage, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);
                // The reply is parsed as a ResponseList, and the view is called only if the
                // response, its data and the list are all non-null, so any failed step leaves the
                // view with no callback.
                ResponseList rsp = (ResponseList) JsonConvertor.fromJson(result , ResponseList.class);
                if(rsp != null){
                    ResponseData data = rsp.getData();
                    if(data != null){
                        // A TypeToken keeps the List<Order> element type that Gson needs to build
                        // the generic list.
                        Type type = new TypeToken<List<Order>>() {}.getType();
                        List<Order> orderList = (List<Order>) data.getList(type);
                        if(orderList != null){
                            mView.orderListCallback(orderList);
                        }
                    }
                }
            }
        });
    }
}
