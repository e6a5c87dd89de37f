/*
 * Fetches one store for the detail screen and turns its album string into Album objects. storeInfo
 * passes the response unchecked to the view's storeInfoCallback, which does the status handling.
 */
package com.lanvivik.lediaotong.manage.store;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Response;

import base.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.CommFun;

public class StoreDetailPresenter extends BasePresenter<StoreDetailViewInterface> {


    public StoreDetailPresenter(Context context) {
        super(context);
    }

    public void storeInfo(int intId){
        PageData data = new PageData();
        data.put("id", intId);
        // The id goes into the path, e.g. 7 gives systemStore followed by /7, and into the request
        // data as well.
        ApiUtils.getRequest(String.format("%s/%d", Const.systemStore, intId), data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSucc, Response resp) {
                super.onSuccess(isSucc, resp);
                mView.storeInfoCallback(resp);
            }
        });
    }

    /**
     * Splits on ';' and keeps only pieces CommFun.notEmpty accepts, e.g. "a.jpg;b.jpg" gives two
     * albums; null input gives null, not an empty list.
     */
    public List<Album> getAlbumByPicStr(String photoAlbum){
        List<Album> albumList = null;
        if(photoAlbum!= null){
            String[] picArr = photoAlbum.split(";");
            albumList = new ArrayList<>();
            for(int i = 0 ; i < picArr.length; i++){
                String path = picArr[i];
                if(CommFun.notEmpty(path)){
                    Album album = new Album();
                    album.setPath(path);
                    albumList.add(album);
                }
            }
        }

        return albumList;
    }
}
