/*
 * Callbacks through which Tab1Presenter hands store and region results back to Tab1Fragment.
 */
package com.lanvivik.lediaotong.store.tabs;

import api.model.amap.RegeoInfo;
import api.model.store.Store;

import java.util.List;

public interface Tab1ViewInterface {

    /**
     * Receives null when the reply has no list.
     */
    public void bindStoreList(List<Store> storeList);

    public void bindRegion(RegeoInfo data);
}
