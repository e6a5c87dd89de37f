/*
 * Callbacks the presenter uses to deliver parsed category, group, store and reverse-geocode
 * results to the store list screen.
 */
package com.lanvivik.lediaotong.manage.store;

import api.model.amap.RegeoInfo;
import api.model.store.Store;
import api.model.store.StoreCategory;
import api.model.store.StoreGroup;

import java.util.List;

public interface StoreListViewInterface {

    void bindStoreCategoryList(List<StoreCategory> storeCategoryList);
    void bindStoreGroupList(List<StoreGroup> storeGroupList);
    void bindStoreList(List<Store> storeList);
    void bindRegion(RegeoInfo regeoInfo);
}
