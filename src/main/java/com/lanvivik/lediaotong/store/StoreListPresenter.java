/*
 * Issues the store-list screen's network requests and converts each JSON reply into model lists
 * for the view. The endpoints reply in different shapes. bannerList and storeList read data.list,
 * systemStoreList reads rows, and systemStoreGroupList reads the data field itself as the list.
 * storeGroupList receives a ResponseList that is already parsed. Results go back only through view
 * callbacks; no method returns data.
 */
package com.lanvivik.lediaotong.store;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Banner;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.store.Store;
import api.model.store.StoreGroup;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class StoreListPresenter extends BasePresenter<StoreListViewInterface> {
    private static final String TAG = "StoreListPresenter";
    public StoreListPresenter(Context context) {
        super(context);
    }


    public void bannerList(PageData paramData) {
        ApiUtils.postRequest(Const.bannerList, paramData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String jsonString) {
                super.onSuccess(isSuccess, jsonString);
                // A reply that does not parse, or that lacks data or a list, produces no banner
                // callback at all.
                ResponseList responseList = JsonConvertor.fromJson(jsonString, ResponseList.class);
                if(responseList!=null){
                    ResponseData  responseData= responseList.getData();
                    if(responseData!=null){
                        List<Banner> list = (List<Banner>)responseData.getList(new TypeToken<List<Banner>>(){}.getType());
                        if(list!=null){
                            mView.bannerListCallback(list);
                        }

                    }
                }

            }
        });
    }



    public void storeGroupList() {
        PageData paramData = new PageData();
        // The group request always sends parentId 3.
        paramData.put("parentId",3);
        ApiUtils.postRequest(Const.storeGroupList, paramData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseList) {
                super.onSuccess(isSuccess, responseList);
                if(responseList!=null){
                    ResponseData  responseData= responseList.getData();
                    if(responseData!=null){
                        List<StoreGroup> list = (List<StoreGroup>)responseData.getList(new TypeToken<List<StoreGroup>>(){}.getType());
                        // The view is called even when the data holds no list, so
                        // bindStoreGroupList can receive null.
                        mView.bindStoreGroupList(list);
                    }
                }

            }
        });
    }

    public void systemStoreGroupList() {
        PageData paramData = new PageData();
        paramData.put("parentId",3);
        // Unlike storeGroupList, this uses a GET and reads the group list straight from the data
        // field.
        ApiUtils.getRequest(Const.systemStoreGroupList, paramData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String jsonString) {
                super.onSuccess(isSuccess, jsonString);
                Log.d(TAG, "onSuccess: "+jsonString);
                Response response = JsonConvertor.fromJson(jsonString, Response.class);
                // A response that fails to parse is dropped without notifying the view.
                if(response==null){
                    return;
                }
                List<StoreGroup> list = (List<StoreGroup>)response.getDataVO(new TypeToken<List<StoreGroup>>(){}.getType());
                mView.bindStoreGroupList(list);
            }
        });
    }

    public void systemStoreList(PageData paramData){
        ApiUtils.getRequest(Const.systemStoreList, paramData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String jsonString) {
                super.onSuccess(isSuccess, jsonString);
                Log.d(TAG, "onSuccess: "+jsonString);
                ResponseList responseList = JsonConvertor.fromJson(jsonString, ResponseList.class);
                // Rows are read from the top level of the reply, not from its data field.
                List<Store> list = (List<Store>)responseList.getRows(new TypeToken<List<Store>>(){}.getType());
                mView.bindStoreList(list);
            }
        });
    }

    /**
     * StoreListActivity calls this for every page. paramData carries page number, size, an
     * optional groupId and the coordinates.
     */
    public void storeList(PageData paramData){
        ApiUtils.postRequest(Const.storeList, paramData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String jsonString) {
                super.onSuccess(isSuccess, jsonString);
                ResponseList responseList = JsonConvertor.fromJson(jsonString, ResponseList.class);
                // A null list tells bindStoreList that nothing came back. On page 1 that leaves an
                // empty list; on later pages it shows "no more".
                List<Store> list = null;
                if(responseList!=null){
                    ResponseData  responseData= responseList.getData();
                    if(responseData!=null){
                        list = (List<Store>)responseData.getList(new TypeToken<List<Store>>(){}.getType());
                    }
                }
                // bindStoreList is called even for a bad response, with a null list, so the wait
                // dialog is closed.
                mView.bindStoreList(list);
            }
        });
    }
}
