/*
 * Sends the store screen's network requests and hands the parsed results to the view through
 * StoreListViewInterface. Each method builds PageData parameters and calls ApiUtils
 * asynchronously; in the callback it parses the reply and calls one bind method on mView,
 * returning nothing to its caller. A reply that parses to null ends without calling the view.
 */
package com.lanvivik.lediaotong.manage.store;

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
import api.model.store.StoreCategory;
import api.model.store.StoreGroup;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class StoreListPresenter extends BasePresenter<StoreListViewInterface > {

    private static final String TAG = "StoreListPresenter";
    public StoreListPresenter(Context context) {
        super(context);
    }


    /**
     *
     * 店铺分类列表
     */
    public void systemStoreCategoryList() {
        // Only categories with isShow 1 are requested. The reply code is not checked, so whatever
        // data parses is passed to bindStoreCategoryList.
        PageData pageData = new PageData();
        pageData.put("isShow", 1);
        ApiUtils.getRequest(Const.systemStoreCategoryList, pageData, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                Log.d(TAG, "onSuccess: " + content);

                Response response = JsonConvertor.fromJson(content, Response.class);
                if (response == null) return;

                List<StoreCategory> storeCategoryList = response.getDataVO(new TypeToken<List<StoreCategory>>() {}.getType());

                mView.bindStoreCategoryList(storeCategoryList);

            }
        });

    }

    /**
     * 店铺分组列表
     */
    public void systemStoreGroupList() {
        // Sends no filters; the parsed groups go to bindStoreGroupList without a code check.
        PageData pageData = new PageData();
        ApiUtils.getRequest(Const.systemStoreGroupList, pageData, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                Log.d(TAG, "onSuccess: " + content);

                Response response = JsonConvertor.fromJson(content, Response.class);
                if (response == null) return;

                List<StoreGroup> storeGroupList = response.getDataVO(new TypeToken<List<StoreGroup>>() {}.getType());

                mView.bindStoreGroupList(storeGroupList);

            }
        });
    }

    public void systemStoreList(PageData pageData) {
        // Used by the activity's storeList. On code 200 the rows array is parsed into stores for
        // bindStoreList; any other code shows the server's msg in a message box and leaves the
        // current list as it is.
        ApiUtils.getRequest(Const.systemStoreList, pageData, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                Log.d(TAG, "onSuccess: " + content);

                ResponseList responseList = (ResponseList)JsonConvertor.fromJson(content, ResponseList.class);
                if (responseList == null) return;
                if (responseList.getCode() == 200) {

                    List<Store> storeList = responseList.getRows(new TypeToken<List<Store>>() {}.getType());
                    mView.bindStoreList(storeList);
                } else {
                    MessageBox.show(responseList.getMsg());
                }



            }
        });

    }

    public void storeList(PageData pageData) {
        // POST variant that reads stores from the list inside the data object instead of rows;
        // when data is missing the view is not called.
        ApiUtils.postRequest(Const.storeList, pageData, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                Log.d(TAG, "onSuccess: " + content);

                ResponseList responseList = (ResponseList)JsonConvertor.fromJson(content, ResponseList.class);
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        List<Store> storeList = responseData.getList(new TypeToken<List<Store>>() {}.getType());
                        mView.bindStoreList(storeList);
                    }
                }


            }
        });

    }

    /**
     * location must be the "longitude,latitude" string built in the activity. Only a code 200
     * reply reaches bindRegion, and a null RegeoInfo is still forwarded there, where it is
     * ignored.
     */
    public void amapRegeo(String location) {
        PageData pageData = new PageData();
        pageData.put("location", location);

        ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null && 200 == response.getCode()) {
                    RegeoInfo regeoInfo = response.getDataVO(RegeoInfo.class);
                    mView.bindRegion(regeoInfo);
                }
            }
        });

    }




}
