/*
 * Callbacks that AnglingPromisePresenter calls with the raw Response from each request.
 */
package com.lanvivik.lediaotong.protocol;

import api.model.Response;

public interface AnglingPromiseViewInterface {

    // 会员信息
    public void memberInfoCallback(Response response);
    public void authRuleCallback(Response response);


}
