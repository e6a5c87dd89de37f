/*
 * Callbacks through which the invitation presenter returns the member record, spread code and
 * invite count.
 */
package com.lanvivik.lediaotong.member;

import api.model.Response;

public interface InvitationCodeViewInterface {

    void memberInfoCallback(Response response);

    void memberSpreadCodeCallback(String spreadCode);

    void memberSpreadCountCallback(int count);
}
