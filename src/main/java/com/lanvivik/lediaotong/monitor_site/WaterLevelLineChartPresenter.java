/*
 * Presenter for the water-level screen. bannerList posts the page data to Const.bannerList and
 * parses the reply into a ResponseList. It passes a non-null Banner list to the view's
 * bannerListCallback. The other two methods build PageData parameters: one holds a site id, the
 * other a site name, a type and paging values.
 */
package com.lanvivik.lediaotong.monitor_site;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Banner;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class WaterLevelLineChartPresenter extends BasePresenter<WaterLevelLineChartViewInterface> {

    public WaterLevelLineChartPresenter(Context context) {
        super(context);
    }

    public void bannerList(PageData pd) {
        // Parsing stops at the first null (ResponseList, data, or list), and in that case the view
        // is not called.
        ApiUtils.postRequest(Const.bannerList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String jsonObject) {
                super.onSuccess(success, jsonObject);
                ResponseList list = JsonConvertor.fromJson(jsonObject, ResponseList.class);
                if (list != null) {
                    ResponseData data = list.getData();
                    if (data != null) {
                        // The anonymous TypeToken subclass keeps the List<Banner> element type at
                        // runtime for Gson deserialisation.
                        List<Banner> mList = data.getList(new TypeToken<List<Banner>>() {
                        }.getType());
                        if (mList != null) {
                            ((WaterLevelLineChartViewInterface) mView).bannerListCallback(mList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 监测点详情
     * @param monitorSiteId
     */
    public void getMonitorSiteDetail(int monitorSiteId){
        PageData pd = new PageData();
        // The site is identified by its numeric id under key "id".
        pd.put("id", monitorSiteId);
    }

    /**
     * 监测点水文数据接口
     * @param monitorSite
     * @param type
     */
    public void getWaterLevelList(String monitorSite,int type){
        PageData pd = new PageData();
        pd.put("monitorSite", monitorSite);
        pd.put("type", type);
        pd.put("page", 1);
        // Page 1 with page size 7 selects the first seven records, which the activity charts in
        // reverse order.
        pd.put("pageSize", 7);
    }

}
