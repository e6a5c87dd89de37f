/*
 * Posts the goods-detail request with the given id. Only a reply with code 200 is converted to a
 * GoodsInfo and passed to the view's goodsInfoCallback; a null reply or any other code calls
 * nothing.
 */
package com.lanvivik.lediaotong.goods;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.GoodsInfo;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class GoodsDetailPresenter extends BasePresenter<GoodsDetailViewInterface> {

    public GoodsDetailPresenter(Context context) {
        super(context);
    }

    //商品详情
    public void goodsInfo(int id){
        PageData postData = new PageData();
        // The id goes into the post body under "id", unchanged even when it is 0.
        postData.put("id", id);
        ApiUtils.postRequest(Const.goodsInfo, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null && 200 == response.getCode()) {
                    GoodsInfo goodsInfo = (GoodsInfo) response.getDataVO(GoodsInfo.class);
                    mView.goodsInfoCallback(goodsInfo);
                }
            }
        });
    }
}
