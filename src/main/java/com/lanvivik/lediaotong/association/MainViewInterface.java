/*
 * Callbacks through which the presenter delivers menu, banner, article and card lists, and the
 * card activation response, to the association screen.
 */
package com.lanvivik.lediaotong.association;

import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.MemberCard;
import api.model.Response;

import java.util.List;

public interface MainViewInterface {
    void bindAppMenu(List<AppMenu> appMenus);

    void bannerListCallback(List<Banner> banners);

    void articleListCallback(List<Article> articles);

    void memberCardListCallback(List<MemberCard> memberCards);

    public void getVVVIPCallback(Response resp);
}
