/*
 * Requests monitoring-site data and banners and passes the results to the attached view through
 * mView, which BasePresenter supplies. The site list reaches getMonitorSiteListCallback as the raw
 * Response, so the view does the parsing. The banner request returns a JSON string that is parsed
 * here. Only a non-null Banner list reaches bannerListCallback; a missing list, data block or
 * result is dropped silently.
 */
package com.lanvivik.lediaotong.monitor_site;

import android.content.Context;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Banner;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class MonitorSiteListPresenter extends BasePresenter<MonitorSiteListViewInterface> {

    public MonitorSiteListPresenter(Context context) {
        super(context);
    }

    /**
     * The caller builds the paging and filter parameters in PageData; they are forwarded
     * unchanged.
     */
    public void getMonitorSiteList(PageData para) {
        ApiHelper.requestSystem(ApiUrl.getMonitorSiteList, para, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                mView.getMonitorSiteListCallback(response);
            }
        });
    }

    public void bannerList(PageData pageData) {
        ApiUtils.postRequest(Const.bannerList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String responseData) {
                super.onSuccess(isSuccess, responseData);

                ResponseList list = (ResponseList) JsonConvertor.fromJson(responseData, ResponseList.class);
                if (list != null) {
                    ResponseData data = list.getData();
                    if (data != null) {
                        // An anonymous TypeToken subclass keeps the generic type List<Banner>,
                        // which List.class could not carry, so getList can build Banner elements.
                        Type typeToken = new TypeToken<List<Banner>>() {
                        }.getType();
                        List<Banner> bannerList = (List<Banner>) data.getList(typeToken);
                        if (bannerList != null) {
                            //响应回调
                            mView.bannerListCallback(bannerList);
                        }
                    }
                }
            }
        });
    }
}
