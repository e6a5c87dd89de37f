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
     * Fetches one page of addresses; the view is called back only when the response, its data and
     * the list all parse non-null, so failures never reach addressListCallback.
     */
    public void addressList(PageData data) {
        ApiUtils.postRequest(Const.memberAddrList, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, String jsonData) {
                super.onSuccess(result, jsonData);

                    ResponseList responseList=JsonConvertor.fromJson(jsonData,ResponseList.class);
                    if(responseList!=null){
                        ResponseData responseData= responseList.getData();
                        if(responseData!=null){
                            List<Address> list = responseData.getList(new TypeToken<List<Address>>() {}.getType());
                            if(list!=null)
                                mView.addressListCallback(list);
                        }
                    }
            }
        });
    }
}
