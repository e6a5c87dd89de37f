/*
 * Sends the article-list query built by the list screen through ApiHelper.requestSystem to
 * ApiUrl.getArticleList. The returned Response is passed unexamined to the view's
 * getArticleListCallback, which handles paging, errors and empty results.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class ViolationListPresenter extends BasePresenter<ViolationListViewInterface> {

    public ViolationListPresenter(Context context) {
        super(context);
    }

    public void getArticleList(PageData pageData) {
        ApiHelper.requestSystem(ApiUrl.getArticleList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.getArticleListCallback(response);
            }
        });
    }
}
