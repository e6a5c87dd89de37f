/*
 * Callbacks MainTab3Presenter invokes with parsed banner, menu and article lists; bindAppMenu is
 * also called with cached data.
 */
package com.lanvivik.lediaotong.main_tabs;

import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;

import java.util.List;

public interface MainTab3ViewInterface {
    void bannerListCallback(List<Banner> list);
    void bindAppMenu(List<AppMenu> list);
    void articleListCallback(List<Article> list);
}
