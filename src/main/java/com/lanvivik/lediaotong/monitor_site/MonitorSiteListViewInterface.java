/*
 * Callbacks that a site-list presenter calls with the raw site-list response and the parsed banner
 * list.
 */
package com.lanvivik.lediaotong.monitor_site;

import api.model.Banner;
import api.model.Response;

import java.util.List;

public interface MonitorSiteListViewInterface {
    void getMonitorSiteListCallback(Response response);
    void bannerListCallback(List<Banner> bannerList);
}
