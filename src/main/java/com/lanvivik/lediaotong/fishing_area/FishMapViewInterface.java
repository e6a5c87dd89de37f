/*
 * Callback that the presenter uses to hand reverse-geocoding results to the map screen.
 */
package com.lanvivik.lediaotong.fishing_area;

import api.model.amap.RegeoInfo;

public interface FishMapViewInterface {
    public void regeoCallback(RegeoInfo regeoInfo);
}
