/*
 * Network side of account closing. Each method builds a PageData, sends it through ApiUtils and
 * passes the result to one CloseAccountViewInterface callback. code is the only GET, and it parses
 * the raw JSON into Code itself; the others are POSTs that receive a Response. sendSmsCode
 * includes the uuid only when a captcha reply is passed in, so code() must have answered first for
 * the uuid to be sent.
 */
package com.lanvivik.lediaotong.account;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Code;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

import utils.JsonConvertor;

public class CloseAccountPresenter extends BasePresenter<CloseAccountViewInterface> {

    public CloseAccountPresenter(Context context) {
        super(context);

    }
    public void code() {
        PageData pageData = new PageData();

        ApiUtils.getRequest(Const.code ,pageData,  new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String json) {
                super.onSuccess(isSuccess, json);

                // Parsed from the raw JSON rather than a Response, because Code carries its own
                // code, img and uuid fields.
                Code code = (Code) JsonConvertor.fromJson(json, Code.class);
                mView.codeCallback(code);
            }
        });
    }

    /**
     * verifyCode is the typed captcha answer, sent under "code", and type is the caller's SMS
     * type. When code is null, the "uuid" key is left out.
     */
    public void sendSmsCode(final String mobile, int type, String verifyCode, Code code) {
        PageData pageData = new PageData();
        if (code != null) {
            pageData.put("uuid", code.getUuid());
        }
        pageData.put("code", verifyCode);
        pageData.put("mobile", mobile);
        pageData.put("type", type);

        ApiUtils.postRequest(Const.sendSmsCode ,pageData,  new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response msg) {
                super.onSuccess(isSuccess, msg);

                mView.sendSmsCodeCallback(msg);

                // Runs after sendSmsCodeCallback, for success and failure alike.
                mView.setMobileEditText(mobile);
            }
        });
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

    /**
     * Sends the mobile and the SMS code under "mobile" and "code"; no captcha uuid is included.
     */
    public void closeAccount(final String mobile, String code) {
        PageData pageData = new PageData();

        pageData.put("mobile", mobile);
        pageData.put("code", code);

        ApiUtils.postRequest(Const.closeAccount, pageData,  new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                mView.closeAccountCallback(response);

            }
        });
    }

}
