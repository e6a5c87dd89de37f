/*
 * Callbacks the tab view implements so the presenter can deliver circle, merchant, merchant-list
 * and reverse-geocode results.
 */
package com.lanvivik.lediaotong.main_tabs;

import api.model.Merchant;
import api.model.Response;
import api.model.amap.RegeoInfo;
import api.model.magapp.CircleInfo;

public interface MainTab2ViewInterface {
    void getMonitorSiteListCallback(Response response);
    void merchantListCallback(Response response);
    void regeoCallback(RegeoInfo regeoInfo);
    void merchantInfoCallback(Merchant merchantInfo);
    void getCircleNameByIdCallback(CircleInfo circleInfo);
}
