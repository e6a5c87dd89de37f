/*
 * Sends one fishing area's id to the server and hands the raw Response back to the view. The
 * deprecated getFishingAreaDetail goes through ApiHelper.requestSystem and ends in
 * getFishingAreaDetailCallback. fishingAreaInfo posts through ApiUtils.postRequest and ends in
 * fishingAreaInfoCallback.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.content.Context;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class FishingAreaDetailPresenter extends BasePresenter<FishingAreaDetailViewInterface> {

    public FishingAreaDetailPresenter(Context context) {
        super(context);
    }

    @Deprecated
    public void getFishingAreaDetail(int id) {
        PageData pageData = new PageData();
        pageData.put("id", id);
        ApiHelper.requestSystem(ApiUrl.getFishingAreaDetail, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // Only the onSuccess path reaches the view. Each view callback checks the response
                // for null itself.
                mView.getFishingAreaDetailCallback(response);
            }
        });
    }

    public void fishingAreaInfo(int id) {
        PageData pageData = new PageData();
        pageData.put("id", id);
        ApiUtils.postRequest(Const.fishingAreaInfo, pageData, new ApiCallBack(){
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.fishingAreaInfoCallback(response);
            }
        });
    }
}
