/*
 * Posts the content-list query to Const.contentList and turns the JSON reply into a list of
 * Content for the view. The view is reached only through contentListCallback, from inside
 * onSuccess.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Content;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class ContentListPresenter extends BasePresenter<ContentListViewInterface> {
    public ContentListPresenter(Context context) {
        super(context);
    }
    public void contentList(PageData pageData) {
        // pageData goes to the server unchanged, with the paging and filter keys the activity put
        // in.
        ApiUtils.postRequest(Const.contentList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean executeSuccess, String result) {
                super.onSuccess(executeSuccess, result);
                // The view is always called; when the reply, its data or its list does not parse
                // it gets a null list.
                ResponseList responseList = JsonConvertor.fromJson(result, ResponseList.class);
                List<Content> contentList = null;
                if (null!=responseList){
                    ResponseData data = responseList.getData();
                    if (null!=data){
                        // The TypeToken lets the JSON list be read as Content items; the cast
                        // restores the element type.
                        contentList = (List<Content>) data.getList(new TypeToken<List<Content>>() {}.getType());
                    }
                }
                mView.contentListCallback(contentList);
            }
        });    }
}
