/*
 * Callbacks for the invite list: the total count and each page of members.
 */
package com.lanvivik.lediaotong.member;

import api.model.Member;

import java.util.List;

public interface InviteMemberListViewInterface {

    void showInviteCount(int count);

    void memberSpreadListCallback(List<Member> list);
}
