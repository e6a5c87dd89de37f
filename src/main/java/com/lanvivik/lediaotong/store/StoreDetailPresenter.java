/*
 * Loads one store's details for the detail screen and turns a picture string into album entries.
 * storeInfo posts the store id and passes the parsed Store to the view only when the response code
 * is 200. getAlbumByPicStr is a separate helper whose result has the list type that bindalbum
 * takes.
 */
package com.lanvivik.lediaotong.store;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Response;
import api.model.store.Store;

import base.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.CommFun;

public class StoreDetailPresenter extends BasePresenter<StoreDetailViewInterface> {
    public StoreDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Nothing is returned here; the store arrives later through storeInfoCallback, once the
     * request completes.
     */
    public void storeInfo(int id) {
        PageData pageData = new PageData();
        pageData.put("id",id);
        ApiUtils.postRequest(Const.storeInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // A null response or any code other than 200 leaves the view untouched, so the
                // screen gets no callback on failure.
                if (response != null) {
                    if (200 == response.getCode()) {
                        Store store = (Store) response.getDataVO(Store.class);
                        mView.storeInfoCallback(store);
                    }
                }
            }
        });
    }


    public List<Album> getAlbumByPicStr(String picStr) {
        if (picStr != null) {
            String[] picStrArray=null;
            // Semicolons take priority: "a;b,c" splits only on ';' into "a" and "b,c". Commas are
            // used only when no ';' appears.
            if (picStr.contains(";")){
               picStrArray = picStr.split(";");
            }else{
                picStrArray = picStr.split(",");
            }
            List<Album> list = new ArrayList<>();
            if (picStrArray == null)
                return null;
            for (int i = 0; i < picStrArray.length; i++) {
                String item = picStrArray[i];
                // Each piece that passes CommFun.notEmpty becomes one Album whose path is the
                // piece itself.
                if (CommFun.notEmpty(item)) {
                    Album album = new Album();
                    album.setPath(item);
                    list.add(album);
                }
            }
            return list;
        }
        // A null picture string gives null rather than an empty list, so callers must check for
        // null.
        return null;
    }


}
