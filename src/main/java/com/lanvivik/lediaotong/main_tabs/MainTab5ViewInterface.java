/*
 * Callbacks through which the personal-center presenter delivers menus, member cards, credits and
 * member info. memberInfoCallback may receive null, or a reply whose code is not 200.
 */
package com.lanvivik.lediaotong.main_tabs;

import api.model.AppMenu;
import api.model.Credit;
import api.model.MemberCard;
import api.model.Response;
import api.model.forum.ForumThreadSum;

import java.util.List;

/**
 * 个人中心
 */

public interface MainTab5ViewInterface {

    void bindAppMenuGridView(List<AppMenu> listAppMenu);
    void memberCardListCallback(List<MemberCard> list);
    void creditListCallback(List<Credit> list);
    void memberInfoCallback(Response response);
    void getForumThreadSumCallback(ForumThreadSum forumThreadSum);

    void bindAppMenu(List<AppMenu> listAppMenu);
}
