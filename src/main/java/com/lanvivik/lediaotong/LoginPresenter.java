/*
 * Login presenter. Each method packs its inputs into a PageData, sends it through ApiUtils and
 * forwards the parsed result to one LoginViewInterface callback. sendSmsCode takes a Code like the
 * one delivered by codeCallback and sends its uuid with the code the user typed. WeChat user info
 * is fetched instead with a direct xUtils GET, and the parsed user is kept in mWeixinUser.
 */
package com.lanvivik.lediaotong;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Code;
import api.model.Response;
import api.model.WeixinUser;

import base.mvp.BasePresenter;

import model.PageData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.JsonConvertor;

public class LoginPresenter extends BasePresenter<LoginViewInterface> {
    private static final String TAG = "LoginPresenter";

    public LoginPresenter(Context context) {
        super(context);
    }

    /**
     * GET with empty parameters; the parsed Code is passed on even when parsing yields null.
     */
    public void code() {
        PageData pdq = new PageData();

        ApiUtils.getRequest(Const.code, pdq, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, String result) {
                super.onSuccess(networkConn, result);
                Code value = (Code) JsonConvertor.fromJson(result, Code.class);
                mView.codeCallback(value);
            }
        });
    }

    /**
     * The uuid is left out when uuidCode is null and sendType goes as "type". On success the view
     * gets the response first, then the same mobile number back through setMobileEditText.
     */
    public void sendSmsCode(String mobile, int sendType, String code, Code uuidCode) {
        PageData pdq = new PageData();

        if (uuidCode != null) {
            String uuid = uuidCode.getUuid();
            pdq.put("uuid", uuid);
        }


        pdq.put("code", code);
        pdq.put("mobile", mobile);
        pdq.put("type", sendType);

        ApiUtils.postRequest(Const.sendSmsCode, pdq, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.sendSmsCodeCallback(response);
                mView.setMobileEditText(mobile);
            }
        });
    }

    public void loginByUsername(String username, String password) {
        PageData pd = new PageData();
        pd.put("username", username);
        pd.put("password", password);

        ApiUtils.postRequest(Const.loginByDiscuzUsernamePwd, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.loginCallback(response);
            }
        });
    }

    /**
     * Sends the caller-built PageData unchanged and reports through the same loginCallback as
     * loginByUsername.
     */
    public void mobileLogin(PageData pdq) {

        ApiUtils.postRequest(Const.loginByMobile, pdq, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.loginCallback(response);
            }
        });
    }


    /**
     * 抖音授权登录认证/获取token
     */
    public void douyinAccessToken(String code) {
        // The authorization code goes to the server as "authCode".
        PageData pd = new PageData();
        pd.put("authCode", code);
        ApiUtils.postRequest(Const.douyinAccessToken, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.douyinAccessTokenCallback(response);
            }
        });
    }


    public void douyinUserinfo(String openId, String accessToken) {
        PageData pd = new PageData();
        pd.put("openId", openId);
        pd.put("accessToken", accessToken);

        ApiUtils.postRequest(Const.douyinUserinfo, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.douyinUserinfoCallback(response);
            }
        });
    }


    public void loginByDouyin(PageData pd) {
        ApiUtils.postRequest(Const.loginByDouyin, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean networkConn, Response response) {
                super.onSuccess(networkConn, response);
                mView.loginByDouyinCallback(response);
            }
        });
    }


    /**
     * Latest parsed WeChat user, overwritten on each successful request; it may be null if parsing
     * fails.
     */
    private WeixinUser mWeixinUser;

    /**
     * Token and openid are appended to the query as given. Error and cancel handlers are empty, so
     * on failure the view is never called.
     */
    public void getWxUserinfo(String accessToken, String openId) {
        String url = Const.wxUserinfo + "?access_token=" + accessToken + "&openid=" + openId;
        RequestParams params = new RequestParams(url);
        x.http().get(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "onSuccess: " + result);
                        mWeixinUser = JsonConvertor.fromJson(result, WeixinUser.class);
                        mView.loginByWechat(mWeixinUser);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
}
