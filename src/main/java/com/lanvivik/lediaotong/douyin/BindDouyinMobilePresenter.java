/*
 * Presenter for the mobile-binding screen that wraps four requests. Each one builds a PageData of
 * parameters, sends it through ApiUtils and passes the result to mView from the callback. code and
 * loginByDouyin parse the raw string themselves. sendSmsCode and memberInfo receive an already
 * parsed Response. loginByDouyin also checks the response and shows a message itself unless it
 * gets code 200 with a data block.
 */
package com.lanvivik.lediaotong.douyin;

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

public class BindDouyinMobilePresenter extends BasePresenter<BindDouyinMobileViewInterface> {

    public BindDouyinMobilePresenter(Context context) {
        super(context);
    }

    /**
     * 图片验证码
     */
    public void code() {
        PageData pageData = new PageData();
        // GET with no parameters; the JSON is parsed into a Code and handed over even when parsing
        // gives null.
        ApiUtils.getRequest(Const.code, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String result) {
                super.onSuccess(isSuccess, result);
                Code code = (Code) JsonConvertor.fromJson(result, Code.class);
                mView.codeCallback(code);
            }
        });
    }

    /**
     * 发送手机验证码
     *
     * @param type    验证码类型
     * @param code    验证码
     * @param codeObj 图片验证码对象
     */
    public void sendSmsCode(final String mobile, int type, String code, Code codeObj) {
        PageData pageData = new PageData();

        // Without a captcha object the uuid is left out and only the typed answer is sent.
        if (codeObj != null) {
            pageData.put("uuid", codeObj.getUuid());
        }
        pageData.put("code", code);
        pageData.put("mobile", mobile);
        pageData.put("type", type);


        ApiUtils.postRequest(Const.sendSmsCode, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response result) {
                super.onSuccess(isSuccess, result);
                // Both view calls run for every response, including failures and null.
                mView.sendSmsCodeCallback(result);
                mView.setMobileEditText(mobile);
            }

        });
    }

    public void memberInfo() {
        PageData pageData = new PageData();

        // Posts an empty body; the member is identified by whatever the request layer attaches.
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response result) {
                super.onSuccess(isSuccess, result);
                mView.memberInfoCallback(result);
            }
        });
    }

    /**
     * 使用抖音登录
     *
     * @param pageData
     */
    public void loginByDouyin(PageData pageData) {
        ApiUtils.postRequest(Const.loginByDouyin, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String result) {
                super.onSuccess(isSuccess, result);
                // The raw string is parsed here, and a null parse is treated as a failed login.
                Response response = (Response) JsonConvertor.fromJson(result, Response.class);
                if (response != null) {
                    int code = response.getCode();
                    if (200 == code) {
                        // The view is called only when the data block parses; any other outcome
                        // shows a message here.
                        PageData dataVO = (PageData) response.getDataVO(PageData.class);
                        if (dataVO != null) {
                            String access_token = dataVO.getString("access_token");
                            int expires_in = dataVO.getInt("expires_in");
                            // The view receives the whole response and reads the token from it
                            // again.
                            mView.loginCallback(response);
                        } else {
                            MessageBox.show("登录失败");
                        }
                    } else {
                        // A non-200 code shows the server's message, and the view is not called.
                        MessageBox.show(response.getMsg());
                    }
                } else {
                    MessageBox.show("登录失败");
                }
            }
        });

    }
}
