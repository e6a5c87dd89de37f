/*
 * Callbacks through which MemberListPresenter returns a page of members to its view.
 */
package com.lanvivik.lediaotong.manage;

import api.model.Member;
import api.model.ResponseList;

import java.util.List;

public interface MemberListViewInterface {
    void memberListCallback(List<Member> items);

    void memberListCallback(ResponseList list);
}
