/*
 * Callbacks that MainPresenter uses to deliver menus, banners, notices, member data, articles,
 * content items and geocoding results to the main screen. Methods taking Response receive the
 * unparsed server reply. The others receive lists already extracted from it, and some callers pass
 * these even when null.
 */
package com.lanvivik.lediaotong.manage;

import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.Content;
import api.model.Notice;
import api.model.Response;
import api.model.SysMenu;
import api.model.amap.RegeoInfo;

import java.util.List;

public interface MainViewInterface {
    //菜单
    void getMenusCallback(List<SysMenu> data);
    //首页公告图
    void getIndexBannerListCallback(Response data);
    void bannerListCallback(List<Banner> data);
    void getMyMemberProfileCallback(Response data);
    void memberInfoCallback(Response data);
    void bindAppMenu(List<AppMenu> data);
    void articleListCallback(List<Article> data);
    void noticeList(List<Notice> data);
    void regeoCallback(RegeoInfo data);
    void geocoderCallback(Response data);
    void systemShowContentListCallback(List<Content> list);
}
