/*
 * fishingAreaListCallback receives the list parsed by FishingAreaListPresenter, or null when the
 * response had no list. The other two callbacks take a raw Response and a RegeoInfo.
 */
package com.lanvivik.lediaotong.fishing_area;

import api.model.FishingArea;
import api.model.Response;
import api.model.amap.RegeoInfo;

import java.util.List;

public interface FishingAreaListViewInterface {
    void fishingAreaListCallback(List<FishingArea> fishingAreaList);

    void getFishingAreaListCallback(Response response);

    void regeoCallback(RegeoInfo regeoInfo);
}
