/*
 * Splash-screen presenter. bannerList posts the query to Const.bannerList, parses the raw result
 * into ResponseList and pulls out a typed List<Banner>, which it hands to the view.
 * refreshTokenDel posts the token and passes the parsed Response to refreshTokenCallback.
 */
package com.lanvivik.lediaotong;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Banner;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class GuidePresenter extends BasePresenter<GuideViewInterface> {


    public GuidePresenter(Context context) {
        super(context);
    }

    /**
     * A failed parse, a missing data object or a null list all return silently, so the view is not
     * called; an empty list is still passed on.
     */
    public void bannerList(PageData pd) {
        ApiUtils.postRequest(Const.bannerList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, String result) {
                super.onSuccess(networkConn, result);

                ResponseList response = JsonConvertor.fromJson(result, ResponseList.class);
                if (response == null) {
                    return;
                }

                ResponseData data = response.getData();
                if (data == null) {
                    return;
                }

                // The anonymous TypeToken subclass keeps the generic type List<Banner> at runtime,
                // which a plain class literal would lose to erasure.
                List<Banner> bannerList = (List<Banner>) data.getList(new TypeToken<List<Banner>>() {
                }.getType());
                if (bannerList == null) {
                    return;
                }

                mView.bannerListCallback(bannerList);
            }
        });
    }


    /**
     * Uses the onSuccess overload that receives an already parsed Response.
     */
    @Deprecated
    public void refreshTokenDel(String access_token) {
        PageData pdq = new PageData();
        pdq.put("access_token", access_token);

        ApiUtils.postRequest(Const.refreshToken, pdq, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.refreshTokenCallback(response);
            }
        });
    }


}
