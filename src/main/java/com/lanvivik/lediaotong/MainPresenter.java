/*
 * Main-screen presenter. memberInfo posts an empty PageData to Const.memberInfo and hands the
 * parsed Response straight to the view's memberInfoCallback.
 */
package com.lanvivik.lediaotong;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class MainPresenter extends BasePresenter<MainViewInterface> {
    private static final String TAG = "MainPresenter";

    public MainPresenter(Context context) {
        super(context);
    }

    public void index() {

    }

    public void memberInfo() {
        PageData pdq = new PageData();

        ApiUtils.postRequest(Const.memberInfo, pdq, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.memberInfoCallback(response);
            }
        });
    }
}
