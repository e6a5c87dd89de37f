/*
 * Posts the notice query through ApiUtils.postRequest and turns the JSON string reply into a List
 * of Notice for the view. Parsing goes through ResponseList, then its ResponseData, then a typed
 * list, and the view always receives a non-null list.
 */
package com.lanvivik.lediaotong.notice;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Notice;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class NoticeListPresenter extends BasePresenter<NoticeListViewInterface> {
    public NoticeListPresenter(Context conttext) {
        super(conttext);
    }

    /**
     * The params are expected to carry pageNum, pageSize, type and the sort fields; they are
     * posted as given.
     */
    public void noticeList(PageData params) {
        ApiUtils.postRequest(Const.noticeList, params, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccessful, String result) {
                super.onSuccess(isSuccessful, result);
                ResponseList model = JsonConvertor.fromJson(result, ResponseList.class);
                // Stays null if JsonConvertor returns null, if the model has no data, or if
                // getList returns null.
                List<Notice> list = null;
                if(model!=null){
                    ResponseData data = model.getData();
                    if(data!=null){
                        // The TypeToken subclass keeps List<Notice> at runtime, so the elements
                        // are built as Notice.
                        list = data.getList(new TypeToken<List<Notice>>(){}.getType());
                    }

                }
                // The view is always called. On a parse failure or missing data it gets an
                // empty list, so the wait dialog closes and load-more is stopped.
                mView.noticeListCallback(list != null ? list : new ArrayList<Notice>());
            }
        });
    }
}
