/*
 * Fetches one merchant for the detail screen. merchantInfo posts the id to Const.merchantInfo
 * through ApiUtils. After the base callback's onSuccess runs, it hands the raw Response to the
 * view's merchantInfoCallback, whatever the success flag.
 */
package com.lanvivik.lediaotong.merchant;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class MerchantDetailPresenter extends BasePresenter<MerchantDetailViewInterface> {

    public MerchantDetailPresenter(Context view) {
        super(view);
    }

    //获取商家详情
    public void merchantInfo(int id) {
        PageData rd = new PageData();
        rd.put("id", id);
        String path = Const.merchantInfo;
        ApiUtils.postRequest(path, rd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.merchantInfoCallback(response);
            }
        });
    }
}
