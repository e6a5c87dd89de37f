/*
 * Fetches the current member's info for the account-security screen. memberInfo posts an empty
 * request to Const.memberInfo and passes the Response unchanged to the view's memberInfoCallback,
 * which handles null and error codes.
 */
package com.lanvivik.lediaotong.account;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class AccountSecurityPresenter extends BasePresenter<AccountSecurityViewInterface> {

    public AccountSecurityPresenter(Context context) {
        super(context);

    }

    public void memberInfo() {
        PageData pageData = new PageData();

        ApiUtils.postRequest(Const.memberInfo ,pageData,  new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);

                mView.memberInfoCallback(response);
            }
        });
    }
}
