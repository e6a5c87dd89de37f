/*
 * Callbacks a view implements to receive the first tab's data: notices, bonus tasks and members,
 * app menus, banners, articles, content, config entries, category info and a circle looked up by
 * id. Some methods receive a raw Response to unpack, while others receive lists that are already
 * typed.
 */
package com.lanvivik.lediaotong.main_tabs;

import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.BonusMember;
import api.model.BonusTask;
import api.model.ConfigInfo;
import api.model.Content;
import api.model.Notice;
import api.model.Response;
import api.model.magapp.CircleInfo;
import api.model.magapp.info.Info;

import java.util.List;

import model.PageData;

public interface MainTab1ViewInterface {
    /**
     * Marked deprecated. The two-argument overload below also passes a PageData along with the
     * notices.
     */
    @Deprecated
    void noticeList(List<Notice> models);

    void noticeList(PageData data, List<Notice> models);

    void bonusTaskList(List<BonusTask> models);

    void memberInfoCallback(Response response);

    void bonusMemberList(List<BonusMember> models);

    void bindAppMenu(List<AppMenu> models);

    void getIndexArticleListCallback(Response response);

    void getIndexBannerListCallback(Response response);

    void configListCallback(List<ConfigInfo> models);

    void bannerListCallback(List<Banner>models);

    void articleListCallback(List<Article>models);

    void contentListCallback(List<Content>models);

    void infoListByCatIdCallback(List<Info>models);

    void getCircleNameByIdCallback(CircleInfo circleInfo);
}
