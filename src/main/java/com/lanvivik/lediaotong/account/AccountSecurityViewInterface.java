/*
 * Contract through which AccountSecurityPresenter hands the member-info Response back to its
 * screen.
 */
package com.lanvivik.lediaotong.account;

import api.model.Response;

public interface AccountSecurityViewInterface {
    void memberInfoCallback(Response response);
}
