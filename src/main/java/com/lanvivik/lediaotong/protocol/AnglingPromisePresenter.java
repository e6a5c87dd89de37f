/*
 * Sends two POST requests through ApiUtils, one for member info and one that submits agreement to
 * the rules, and passes each Response to the matching AnglingPromiseViewInterface callback. Only
 * onSuccess is overridden, and it calls mView without a null check.
 */
package com.lanvivik.lediaotong.protocol;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class AnglingPromisePresenter extends BasePresenter<AnglingPromiseViewInterface> {

    private static final String TAG = "ProtocolPresenter";

    public AnglingPromisePresenter(Context context) {
        super(context);
    }

    /**
     * 会员信息
     */
    public void memberInfo() {
        // The PageData stays empty, so the request sends no parameters of its own.
        PageData data = new PageData();
        ApiUtils.postRequest(Const.memberInfo, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccessRequest, Response response) {
                // The view gets the response whether isSuccessRequest is true or false, so the
                // callback has to check the response itself.
                super.onSuccess(isSuccessRequest, response);
                mView.memberInfoCallback(response);
            }
        });
    }

    /**
     * 提交协议数据
     */
    public void authRule() {
        PageData data = new PageData();
        // result is sent as the fixed integer 1.
        data.put("result", 1);
        ApiUtils.postRequest(Const.memberAuthRule, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccessRequest, Response response) {
                super.onSuccess(isSuccessRequest, response);
                mView.authRuleCallback(response);
            }
        });
    }


}
