package com.lanvivik.lediaotong.manage;

import api.model.Response;

/**
 * View side of the violation list. It gets one callback per article-list answer.
 */
public interface ViolationListViewInterface {
    /**
     * Receives the raw legacy response of the article list (may be null).
     */
    void getArticleListCallback(Response response);
}
