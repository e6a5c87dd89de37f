/*
 * Fetches one page of articles by posting the caller's PageData to Const.articleList, then hands
 * the parsed list to the view through articleListCallback.
 */
package com.lanvivik.lediaotong.menu;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Article;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class MenuListPresenter extends BasePresenter<MenuListViewInterface> {
    public MenuListPresenter(Context context) {
        super(context);
    }

    /**
     * 获取文章列表
     */
    public void articleList(PageData param) {
        // Always calls the view; when parsing gives no list (failure or bad JSON)
        // articleListCallback receives an empty list.
        ApiUtils.postRequest(Const.articleList, param, new ApiCallBack() {
            // Only onSuccess is overridden, so the view is called back only from this path.
            @Override
            public void onSuccess(boolean success, String e) {
                super.onSuccess(success, e);
                // The response string is parsed into ResponseList, and its data's list is read
                // with a Gson TypeToken for List<Article>. A null at any step leaves list null.
                ResponseList rl = JsonConvertor.fromJson(e, ResponseList.class);
                List<Article> list = null;
                if (rl != null) {
                    ResponseData responseData = rl.getData();
                    if (responseData != null) {
                        list = responseData.getList(new TypeToken<List<Article>>() {
                        }.getType());
                    }
                }
                mView.articleListCallback(list != null ? list : new ArrayList<Article>());


            }
        });
    }

}
