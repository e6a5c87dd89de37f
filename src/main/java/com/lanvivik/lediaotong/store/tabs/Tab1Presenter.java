/*
 * Sends the Tab1 requests and passes the parsed results back to the view. storeList posts the
 * paging and coordinate data and turns the reply's data list into Store objects for bindStoreList.
 * amapRegeo posts a "longitude,latitude" string and hands the decoded RegeoInfo to bindRegion.
 */
package com.lanvivik.lediaotong.store.tabs;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.amap.RegeoInfo;
import api.model.store.Store;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class Tab1Presenter extends BasePresenter<Tab1ViewInterface> {

    private static final String TAG = "Tab1Presenter";
    /**
     * Keeps the context from the constructor; the no-argument constructor leaves it null.
     */
    private Context context;

    public Tab1Presenter() {

    }

    public Tab1Presenter(Context context) {
        super(context);
        this.context = context;
    }

    public void storeList(PageData data) {
        ApiUtils.postRequest(Const.storeList, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, String data) {
                super.onSuccess(result, data);
                Log.d(TAG, "onSuccess: " + data);
                // If the reply or its data is null, the view is not called, so its refresh spinner
                // is never stopped.
                ResponseList res = JsonConvertor.fromJson(data, ResponseList.class);
                if (res != null) {
                    ResponseData rd = res.getData();
                    if (rd != null) {
                        // The TypeToken carries the generic List<Store> type so the data list can
                        // be read as Store objects.
                        Type type = new TypeToken<List<Store>>() {
                        }.getType();
                        List<Store> list = rd.getList(type);
                        mView.bindStoreList(list);
                    }
                }
            }
        });
    }

    public void amapRegeo(String location) {
        PageData data = new PageData();
        data.put("location", location);
        ApiUtils.postRequest(Const.amapRegeo, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response data) {
                super.onSuccess(result, data);


                // Only a response with code 200 reaches the view; any other code leaves the
                // address labels unchanged.
                if (data != null && 200 == data.getCode()) {
                    RegeoInfo regeoInfo = data.getDataVO(RegeoInfo.class);
                    mView.bindRegion(regeoInfo);
                }
            }
        });

    }
}
