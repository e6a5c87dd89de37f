/*
 * Callbacks the store detail screen implements: one for the loaded store and one for its picture
 * list.
 */
package com.lanvivik.lediaotong.store;

import api.model.Album;
import api.model.store.Store;

import java.util.List;

public interface StoreDetailViewInterface  {
    void storeInfoCallback(Store store);
    void bindalbum(List<Album> albumList);
}
