/*
 * Turns the bind screen's actions into server requests. Each method packs its parameters into a
 * PageData, sends it through ApiUtils and passes the parsed reply to the attached view's matching
 * callback. The captcha fetch is a GET whose text is parsed into Code here. SMS sending and member
 * info are POSTs whose replies already arrive as Response, while the WeChat login POST is parsed
 * from raw text and filtered before the view sees it.
 */
package com.lanvivik.lediaotong.member;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Code;
import api.model.Response;

import base.mvp.BasePresenter;

import custom_view.MessageBox;

import model.PageData;

import utils.JsonConvertor;

public class BindMobilePresenter extends BasePresenter<BindMobileViewInterface> {

    public BindMobilePresenter(Context context) {
        super(context);
    }

    public void code() {
        PageData overIn = new PageData();
        // No parameters are sent; the server issues the captcha image and its uuid.
        api.ApiUtils.getRequest(api.Const.code, overIn, new api.ApiCallBack() {
            @Override
            public void onSuccess(boolean ok, String result) {
                super.onSuccess(ok, result);
                Code mCode = (Code) JsonConvertor.fromJson(result, Code.class);
                mView.codeCallback(mCode);
            }
        });
    }

    public void sendSmsCode(String mobile, int type, String imgCode, Code codeInfo) {
        PageData overIn = new PageData();
        // The uuid of the displayed captcha goes with its answer, and it is left out when no
        // captcha is loaded.
        if (null != codeInfo) {
            overIn.put("uuid", codeInfo.getUuid());
        }
        overIn.put("code", imgCode);
        overIn.put("mobile", mobile);
        overIn.put("type", type);
        ApiUtils.postRequest(Const.sendSmsCode, overIn, new ApiCallBack() {

            @Override
            public void onSuccess(boolean ok, Response response) {
                super.onSuccess(ok, response);
                mView.sendSmsCodeCallback(response);
                // Runs after every reply, success or not, putting the submitted number back in the
                // field.
                mView.setMobileEditText(mobile);
            }
        });
    }

    public void memberInfo() {
        PageData overIn = new PageData();
        ApiUtils.postRequest(Const.memberInfo, overIn, new ApiCallBack() {
            @Override
            public void onSuccess(boolean ok, Response response) {
                super.onSuccess(ok, response);
                mView.memberInfoCallback(response);
            }
        });
    }

    /**
     * Only a success with a data object reaches the view. Any other outcome shows a message.
     */
    public void loginByWechat(PageData overIn) {
        // Failures are shown here and not in the view: a null parse or missing data shows 登录失败,
        // and a non-200 code shows the server message.
        ApiUtils.postRequest(Const.loginByWechat, overIn, new ApiCallBack() {
            @Override
            public void onSuccess(boolean ok, String result) {
                super.onSuccess(ok, result);
                final Response mResponse = (Response) JsonConvertor.fromJson(result, Response.class);
                if (null != mResponse) {
                    if (200 == mResponse.getCode()) {
                        PageData mData = (PageData) mResponse.getDataVO(PageData.class);
                        if (null != mData) {
                            String access_token = mData.getString("access_token");
                            int expires_in = mData.getInt("expires_in");
                            mView.loginCallback(mResponse);
                        } else {
                            MessageBox.show("登录失败");
                        }
                    } else {
                        MessageBox.show(mResponse.getMsg());
                    }
                } else {
                    MessageBox.show("登录失败");
                }
            }
        });
    }
}
