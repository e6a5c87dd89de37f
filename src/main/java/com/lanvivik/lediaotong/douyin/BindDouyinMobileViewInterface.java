/*
 * Callbacks the presenter uses to hand request results back to the screen for display and
 * navigation.
 */
package com.lanvivik.lediaotong.douyin;

import api.model.Code;
import api.model.Response;

public interface BindDouyinMobileViewInterface {
    void codeCallback(Code result);
    void setMobileEditText(String mobile);
    void sendSmsCodeCallback(Response result);
    void loginCallback(Response response);
    void memberInfoCallback(Response result);
}
