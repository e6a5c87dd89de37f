/*
 * Callbacks that CloseAccountPresenter uses to return each request's result to the screen, plus
 * one that writes the mobile back.
 */
package com.lanvivik.lediaotong.account;

import api.model.Code;
import api.model.Response;

public interface CloseAccountViewInterface {
    void codeCallback(Code codeInfo);
    void sendSmsCodeCallback(Response msg);
    void setMobileEditText(String mobile);
    void memberInfoCallback(Response response);
    void closeAccountCallback(Response msg);
}
