/*
 * Callbacks through which LoginPresenter returns results to the login view; username and mobile
 * login both report through loginCallback.
 */
package com.lanvivik.lediaotong;

import api.model.Code;
import api.model.Response;
import api.model.WeixinUser;

public interface LoginViewInterface {
    void codeCallback(Code code);

    void sendSmsCodeCallback(Response response);

    void setMobileEditText(String mobile);

    void loginCallback(Response response);

    void sendMobileCodeCallback(Response response);

    void loginByMobileCallback(Response response);

    void douyinAccessTokenCallback(Response response);

    void douyinUserinfoCallback(Response response);

    void loginByDouyinCallback(Response response);

    void loginByWechat(WeixinUser weixinUser);
}
