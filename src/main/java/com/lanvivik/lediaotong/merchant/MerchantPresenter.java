/*
 * Loads the data for a single merchant screen and hands it to the attached MerchantViewInterface
 * in mView through three requests. getFishingAreaDetail goes through ApiHelper.requestSystem and
 * forwards the Response to the view with no check. merchantInfo forwards a Merchant only for a
 * non-null response with code 200. goodsList passes on a GoodsInfo list only when the response,
 * its data and the list are all non-null. Unlike MerchantListPresenter, these callbacks receive
 * Response or ResponseList objects rather than raw JSON strings.
 */
package com.lanvivik.lediaotong.merchant;

import android.content.Context;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.GoodsInfo;
import api.model.Merchant;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

public class MerchantPresenter extends BasePresenter<MerchantViewInterface> {

    public MerchantPresenter(Context context) {
        super(context);
    }

    public void getFishingAreaDetail(int merchantId) {

        PageData pageData = new PageData();
        pageData.put("id", merchantId);

        ApiHelper.requestSystem(ApiUrl.getFishingAreaDetail, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);

                // The view gets the whole Response and must handle status and content itself.
                mView.getFishingAreaDetailCallback(response);
            }
        });
    }

    public void merchantInfo(int id) {

        PageData pageData = new PageData();
        pageData.put("id", id);

        ApiUtils.postRequest(Const.merchantInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);

                if (null != response) {

                    // Any code other than 200, or a null response, ends the request with no view
                    // call.
                    if (200 == response.getCode()) {

                        Merchant merchant = response.getDataVO(Merchant.class);
                        mView.merchantInfoCallback(merchant);
                    }
                }
            }
        });
    }

    public void goodsList(PageData pageData) {

        ApiUtils.postRequest(Const.goodsList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseList) {
                super.onSuccess(isSuccess, responseList);

                if(null != responseList) {
                    ResponseData data = responseList.getData();
                    if (null != data) {
                        // The TypeToken subclass keeps the List<GoodsInfo> element type at runtime
                        // so Gson can build GoodsInfo items.
                        List<GoodsInfo> goodsInfoList = data.getList(new TypeToken<List<GoodsInfo>>() {}.getType());
                        if(goodsInfoList != null) {
                            mView.goodsListCallback(goodsInfoList);
                        }
                    }
                }
            }
        });
    }
}
