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

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class NoticeListPresenter extends BasePresenter<NoticeListViewInterface> {
    public NoticeListPresenter(Context conttext) {
        super(conttext);
    }

    public void noticeList(PageData params) {
        ApiUtils.postRequest(Const.noticeList, params, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccessful, String result) {
                super.onSuccess(isSuccessful, result);
                // The reply is parsed as a paged ResponseList whose data holds the notice rows.
                ResponseList model = JsonConvertor.fromJson(result, ResponseList.class);
                if(model!=null){
                    ResponseData data = model.getData();
                    if(data!=null){
                        List<Notice> list = data.getList(new TypeToken<List<Notice>>(){}.getType());
                        // The view is only called with a non-null list. On a parse failure or
                        // missing data it gets no callback, so the wait dialog stays open and
                        // load-more is not stopped.
                        if(list!=null)
                            mView.noticeListCallback(list);
                    }

                }
            }
        });
    }
}
