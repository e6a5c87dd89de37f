/*
 * Asks the server for one page of the member's addresses and parses the raw JSON. It then passes
 * the resulting address list, or null, to the bound view.
 */
package com.lanvivik.lediaotong.address;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Address;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class AddressListPresenter extends BasePresenter<AddressListViewInterface> {
    public AddressListPresenter(Context context) {
        super(context);
    }

    /**
     * Fetches one page of addresses; the view is always called back, with a null list when the
     * response, its data or the list does not parse.
     */
    public void addressList(PageData data) {
        // The raw JSON string is parsed in steps: first into ResponseList, then its data, then a
        // List<Address>. The response code is not checked here. The anonymous TypeToken subclass
        // keeps the generic List<Address> type for Gson.
        ApiUtils.postRequest(Const.memberAddrList, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, String jsonData) {
                super.onSuccess(result, jsonData);

                    ResponseList responseList=JsonConvertor.fromJson(jsonData,ResponseList.class);
                    List<Address> list = null;
                    if(responseList!=null){
                        ResponseData responseData= responseList.getData();
                        if(responseData!=null){
                            list = responseData.getList(new TypeToken<List<Address>>() {}.getType());
                        }
                    }
                    mView.addressListCallback(list);
            }
        });
    }
}
