package com.lanvivik.lediaotong.monitor_site;

import api.model.Banner;
import api.model.Response;

import java.util.List;

/**
 * 描述： 水文站视图接口
 */
public interface MonitorSiteDetailViewInterface {
    /**
     * 回调：获取 轮播图列表
     *
     * @param data
     */
    void bannerListCallback(List<Banner> data);
    /**
     * 回调：获取水文信息详情
     *
     * @param response
     */
    void getMonitorSiteDetailCallback(Response response);
    /**
     * 回调：获取水文站水位详情
     *
     * @param response
     */
    void getWaterLevelListCallback(Response response);
}
