/*
 * Presenter for the site detail screen: it turns view requests into API calls and hands results
 * back through mView. Banner results are parsed here, and only a non-null list reaches
 * bannerListCallback. Water-level results are passed on as a raw Response, and the activity checks
 * their status and ret.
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

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

/**
 * 描述： 水文站详情
 */
public class MonitorSiteDetailPresenter extends BasePresenter<MonitorSiteDetailViewInterface> {

    public MonitorSiteDetailPresenter(Context context) {
        super(context);
    }

    /**
     * 轮播图列表
     *
     * @param pageData
     */
    public void bannerList(PageData pageData) {
        // Parses content into a ResponseList, then its ResponseData, then a Banner list. A null at
        // any step stops the chain without calling the view.
        ApiUtils.postRequest(Const.bannerList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isFromCache, String content) {
                super.onSuccess(isFromCache, content);
                ResponseList responseList = JsonConvertor.fromJson(content, ResponseList.class);
                if (responseList != null) {
                    ResponseData body = responseList.getData();
                    if (body != null) {
                        // The anonymous TypeToken subclass keeps the generic List<Banner> type at
                        // runtime for Gson.
                        List<Banner> bannerList = body.getList(new TypeToken<List<Banner>>() {
                        }.getType());
                        if (bannerList != null) {
                            mView.bannerListCallback(bannerList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 水文站详情
     *
     * @param monitorid
     */
    public void getMonitorSiteDetail(int monitorid) {
        PageData pageData = new PageData();
        pageData.put("id", monitorid);
    }

    /**
     * 获取水文站水位详情
     *
     * @param monitorSite 监测站名称
     * @param type        监测站类型
     */
    public void getWaterLevelList(String monitorSite, int type) {
        // Requests page 1 with pageSize 7 for the given site name and type.
        PageData pageData = new PageData();
        pageData.put("monitorSite", monitorSite);
        pageData.put("type", type);
        pageData.put("page", 1);
        pageData.put("pageSize", 7);
        ApiHelper.requestSystem(ApiUrl.getWaterLevelList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                // isSuccess is not checked here; the view's callback does all null and status
                // checks.
                mView.getWaterLevelListCallback(response);
            }
        });
    }
}
