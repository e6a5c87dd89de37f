package com.lanvivik.lediaotong.manage;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;

import base.mvp.BasePresenter;

import model.PageData;

public class MemberCardListPresenter extends BasePresenter<MemberCardListViewInterface> {
    private static final String TAG = "MemberListPresenter";

    public MemberCardListPresenter(Context context) {
        super(context);
    }

    /**
     * Only logs the raw response; no view callback is invoked, so the list stays empty and the
     * wait dialog stays open.
     */
    public void memberAdminList(PageData pageData) {
        ApiUtils.getRequest("system/memberCard/list", pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, String response) {
                super.onSuccess(status, response);
                Log.d(TAG, "onSuccess: "+response);
            }
        });
    }
}
