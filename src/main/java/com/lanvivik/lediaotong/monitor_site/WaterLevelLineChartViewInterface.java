package com.lanvivik.lediaotong.monitor_site;

import api.model.Banner;
import api.model.Response;

import java.util.List;

/**
 * Callbacks that deliver results to the screen: a parsed banner list, or a raw Response for site
 * details and water levels.
 */
public interface WaterLevelLineChartViewInterface {
    void bannerListCallback(List<Banner> list);

    void getMonitorSiteDetailCallback(Response response);

    void getWaterLevelListCallback(Response response);
}
