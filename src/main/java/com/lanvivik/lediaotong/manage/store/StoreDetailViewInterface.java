/*
 * Methods the store detail screen exposes: one receives the raw store response, one binds the
 * album photos.
 */
package com.lanvivik.lediaotong.manage.store;

import api.model.Album;
import api.model.Response;

import java.util.List;

public interface StoreDetailViewInterface {
    void storeInfoCallback(Response resp);
    void bindalbum(List<Album> albumList);

}
