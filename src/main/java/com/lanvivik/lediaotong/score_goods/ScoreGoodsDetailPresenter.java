/*
 * Fetches one goods item by id for the detail screen. It posts the id to the goodsInfo endpoint,
 * converts the data to GoodsInfo when the response code is 200, and passes it to the view's
 * goodsInfoCallback.
 */
package com.lanvivik.lediaotong.score_goods;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.GoodsInfo;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class ScoreGoodsDetailPresenter extends BasePresenter<ScoreGoodsDetailViewInterface> {
    public ScoreGoodsDetailPresenter(Context context) {
        super(context);
    }

    public void goodsInfo(int goodsId) {
        PageData pageData = new PageData();
        pageData.put("id", goodsId);
        ApiUtils.postRequest(Const.goodsInfo, pageData, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isFromCache, Response response) {
                super.onSuccess(isFromCache, response);
                // A null response or any code other than 200 produces no callback, so the screen
                // keeps mGoodsInfo null.
                if(response != null && 200 == response.getCode()){
                    GoodsInfo dataVO = response.getDataVO(GoodsInfo.class);
                    mView.goodsInfoCallback(dataVO);
                }
            }
        });
    }
}
