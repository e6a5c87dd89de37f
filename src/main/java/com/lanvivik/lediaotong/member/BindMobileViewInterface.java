/*
 * Callbacks the presenter uses to hand server replies and the submitted mobile number back to the
 * bind screen.
 */
package com.lanvivik.lediaotong.member;

import api.model.Code;
import api.model.Response;

public interface BindMobileViewInterface {
    void codeCallback(Code mCode);
    void sendSmsCodeCallback(Response response);
    void loginCallback(Response response);
    void memberInfoCallback(Response response);
    void setMobileEditText(String mobile);
}
