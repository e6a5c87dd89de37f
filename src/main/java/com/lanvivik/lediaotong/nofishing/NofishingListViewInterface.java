/*
 * Callbacks through which the presenter hands raw fish-type and fish-list responses to the screen.
 */
package com.lanvivik.lediaotong.nofishing;

import api.model.Response;

public interface NofishingListViewInterface {
    void getFishTypeListCallback(Response response);
    void getFishListCallback(Response response);
}
