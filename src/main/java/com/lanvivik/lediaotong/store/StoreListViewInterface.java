/*
 * Callbacks StoreListPresenter uses to deliver group tabs, a page of stores and banners to the
 * screen.
 */
package com.lanvivik.lediaotong.store;

import api.model.Banner;
import api.model.store.Store;
import api.model.store.StoreGroup;

import java.util.List;

public interface StoreListViewInterface  {

    void bindStoreGroupList(List<StoreGroup> list);

    void bindStoreList(List<Store> list);

    void bannerListCallback(List<Banner> bannerList);
}
