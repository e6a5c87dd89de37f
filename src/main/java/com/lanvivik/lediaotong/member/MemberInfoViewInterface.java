package com.lanvivik.lediaotong.member;

import api.model.Response;

/**
 * Callbacks MemberInfoPresenter delivers to its screen.
 */
public interface MemberInfoViewInterface {
    void getMyMemberProfileCallback(Response response);

    void memberInfoCallback(Response response);
}
