/*
 * View callback that receives each page of articles from MenuListPresenter.
 */
package com.lanvivik.lediaotong.menu;

import api.model.Article;

import java.util.List;

public interface MenuListViewInterface {
    void articleListCallback(List<Article> list);
}
