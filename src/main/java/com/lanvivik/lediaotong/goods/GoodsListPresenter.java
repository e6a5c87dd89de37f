/*
 * Wraps two requests for the list screen. goodsCategoryList posts an empty body and forwards the
 * parsed categories only when the response, its data and the list are all non-null; otherwise the
 * view gets no callback. goodsList calls back on every successful reply and substitutes an empty
 * list when any part is missing, so the view can always close its wait dialog.
 */
package com.lanvivik.lediaotong.goods;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.GoodsInfo;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.mall.GoodsCategory;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

public class GoodsListPresenter extends BasePresenter<GoodsListViewInterface> {

    public GoodsListPresenter(Context context) {
        super(context);
    }

    //商品类型
    public void goodsCategoryList() {
        PageData postData = new PageData();
        ApiUtils.postRequest(Const.goodsCategoryList, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList response) {
                super.onSuccess(success, response);
                if (response != null) {
                    ResponseData responseData = response.getData();
                    if (responseData != null) {
                        // The anonymous TypeToken subclass captures the generic type
                        // List<GoodsCategory>, so Gson can build typed elements despite erasure.
                        List<GoodsCategory> goodsCategoryList = responseData.getList(new TypeToken<List<GoodsCategory>>() {
                        }.getType());
                        if (goodsCategoryList != null) {
                            mView.goodsCategoryList(goodsCategoryList);
                        }
                    }
                }
            }
        });
    }

    //商品列表
    public void goodsList(PageData postData) {
        ApiUtils.postRequest(Const.goodsList, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList response) {
                super.onSuccess(success, response);
                List<GoodsInfo> goodsInfoList = null;
                if (response != null) {
                    ResponseData data = response.getData();
                    if (data != null) {
                        // Left null if the data has no list, which the fallback below turns into
                        // an empty list.
                        goodsInfoList = data.getList(new TypeToken<List<GoodsInfo>>() {
                        }.getType());
                    }
                }
                // Never null: the view always receives a list, possibly empty.
                mView.goodsListCallback(goodsInfoList != null ? goodsInfoList : new ArrayList<GoodsInfo>());
            }
        });
    }
}
