/*
 * Callbacks the detail presenter invokes with the raw Response of each of its two requests.
 */
package com.lanvivik.lediaotong.fishing_area;

import api.model.Response;

public interface FishingAreaDetailViewInterface {

    void getFishingAreaDetailCallback(Response response);

    void fishingAreaInfoCallback(Response response);
}
