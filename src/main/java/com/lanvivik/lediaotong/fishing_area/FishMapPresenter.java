/*
 * Sends a "lng,lat" string to the backend for reverse geocoding and passes the decoded result to
 * the map screen through regeoCallback.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.amap.RegeoInfo;

import base.mvp.BasePresenter;

import model.PageData;

public class FishMapPresenter extends BasePresenter<FishMapViewInterface> {
    private static final String TAG = "FishMapPresenter";
    private Context context;

    public FishMapPresenter() {
    }

    public FishMapPresenter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The view is called only for a non-null response with code 200; any other response leaves the
     * screen's labels unchanged.
     */
    public void amapRegeo(String location) {
        PageData param = new PageData();
        param.put("location", location);
        ApiUtils.postRequest(Const.amapRegeo, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null && 200 == response.getCode()) {
                    RegeoInfo info = (RegeoInfo) response.getDataVO(RegeoInfo.class);
                    mView.regeoCallback(info);
                }
            }
        });
    }
}
