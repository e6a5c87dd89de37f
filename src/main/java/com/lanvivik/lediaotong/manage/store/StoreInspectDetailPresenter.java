/*
 * Sends the requests behind a store-inspection detail screen, namely fetch, Word export, edit and
 * delete, and hands each raw response, unchecked, to its own view callback. Fetch and export are
 * GETs with the id in the path and in the data; edit is a PUT to the base inspection path with the
 * id in the body; delete is a DELETE with the id in the path and no data fields.
 */
package com.lanvivik.lediaotong.manage.store;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.store.StoreInspect;

import base.mvp.BasePresenter;

import model.PageData;

import utils.CommFun;

public class StoreInspectDetailPresenter extends BasePresenter<StoreInspectDetailViewInterface> {


    public StoreInspectDetailPresenter(Context context) {
        super(context);
    }

    public void storeInspectInfo(int intId){
        PageData data = new PageData();
        data.put("id", intId);
        // GET to the inspection path plus /id, e.g. id 12 gives systemstoreInspect followed by
        // /12; the id is also put into the data.
        ApiUtils.getRequest(String.format("%s/%d", Const.systemstoreInspect, intId), data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSucc, Response resp) {
                super.onSuccess(isSucc, resp);
                mView.storeInspectInfoCallback(resp);
            }
        });
    }

    public void exportWord(int intId){
        PageData data = new PageData();
        data.put("id", intId);
        ApiUtils.getRequest(String.format("%s/%d", Const.systemstoreInspectExportWord, intId), data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSucc, Response resp) {
                super.onSuccess(isSucc, resp);
                mView.storeInspectExportWordCallback(resp);
            }
        });
    }

    /**
     * 修改检查记录内容
     */
    public void storeInspectEdit(StoreInspect storeInspect){
        PageData data = new PageData();
        data.put("id", storeInspect.getId());
        if(CommFun.notEmpty(storeInspect.getPic())){
            data.put("pic", storeInspect.getPic());
        }
        if(CommFun.notEmpty(storeInspect.getVideo())){
            data.put("video", storeInspect.getVideo());
        }
        if(CommFun.notEmpty(storeInspect.getContent())){
            data.put("content", storeInspect.getContent());
        }
        if(CommFun.notEmpty(storeInspect.getScore())){
            data.put("score", storeInspect.getScore());
        }
        if(storeInspect.getIsDelete()!= null){
            data.put("isDelete", storeInspect.getIsDelete().intValue());
        }

        data.put("asJson", true);

        ApiUtils.putRequest(Const.systemstoreInspect, data, new ApiCallBack() {
                @Override
                public void onSuccess(boolean isSucc, Response resp) {
                super.onSuccess(isSucc, resp);
                mView.storeInspectEditCallback(resp);
                }
            });
    }

    public void storeInspectDelete(StoreInspect storeInspect){
        PageData data = new PageData();

        // The id is joined into the path by string concatenation, so a null id produces a path
        // ending in /null.
        ApiUtils.deleteRequest(Const.systemstoreInspect+"/"+ storeInspect.getId(), data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSucc, Response resp) {
                super.onSuccess(isSucc, resp);
                mView.storeInspectDelCallback(resp);
            }
        });
    }



}
