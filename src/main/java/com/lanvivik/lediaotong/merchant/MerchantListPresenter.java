/*
 * Fetches three kinds of list data for the merchant list screen by posting to fixed endpoints with
 * ApiUtils.postRequest, and hands each typed list to the attached view in mView. All three
 * callbacks follow the same path: the raw JSON string is parsed into a ResponseList, its data part
 * is taken, and a typed list is pulled out with a Gson TypeToken. The view is called only when the
 * response, its data and the list are all non-null, so a gap at any step ends the request with no
 * view call. The isSuccess flag goes to the superclass and is not checked here.
 */
package com.lanvivik.lediaotong.merchant;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Banner;
import api.model.Merchant;
import api.model.MerchantGroup;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class MerchantListPresenter extends BasePresenter<MerchantListViewInterface> {

    public MerchantListPresenter(Context context) {
        super(context);
    }

    /**
     * The caller builds pageData, so any paging or filter keys come from it unchanged.
     */
    public void bannerList(PageData pageData) {

        String url = Const.bannerList;

        ApiUtils.postRequest(url, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String responseData) {
                super.onSuccess(isSuccess, responseData);

                ResponseList responseList = JsonConvertor.fromJson(responseData, ResponseList.class);
                if (null != responseList) {
                    ResponseData data = responseList.getData();
                    if (null != data) {
                        // The anonymous TypeToken subclass keeps List<Banner> available at
                        // runtime, which erasure would otherwise lose, so Gson can build Banner
                        // elements rather than generic maps.
                        List<Banner> bannerList = data.getList(new TypeToken<List<Banner>>() {
                        }.getType());
                        if (bannerList != null) {
                            mView.bannerListCallback(bannerList);
                        }
                    }
                }
            }
        });
    }

    public void merchantGroupList() {

        PageData pageData = new PageData();
        // Every group request carries the fixed filter type 2; callers cannot choose another
        // value.
        pageData.put("type", 2);
        ApiUtils.postRequest(Const.merchantGroupList, pageData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuccess, String responseData) {
                super.onSuccess(isSuccess, responseData);

                ResponseList responseList = JsonConvertor.fromJson(responseData,ResponseList.class);
                if(null != responseList) {
                    ResponseData data = responseList.getData();
                    if(null != data) {
                        List<MerchantGroup> merchantGroupList = data.getList(new TypeToken<List<MerchantGroup>>(){}.getType());
                        if(merchantGroupList != null) {
                            mView.merchantGroupListCallback(merchantGroupList);
                        }
                    }
                }
            }
        });
    }

    /**
     * The caller's pageData is sent as is, so each page of merchants arrives as a separate
     * merchantListCallback with only that page's items.
     */
    public void getMerchantList(PageData pageData) {

        ApiUtils.postRequest(Const.merchantList, pageData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuccess, String responseData) {
                super.onSuccess(isSuccess, responseData);

                ResponseList responseList = JsonConvertor.fromJson(responseData,ResponseList.class);
                if(null != responseList) {
                    ResponseData data = responseList.getData();
                    if(null != data) {
                        List<Merchant> merchantList = data.getList(new TypeToken<List<Merchant>>(){}.getType());
                        if(merchantList != null) {
                            mView.merchantListCallback(merchantList);
                        }
                    }
                }
            }
        });
    }
}
