/*
 * Posts paging parameters to the content query endpoint and passes the parsed Content list, or
 * null, back to the view. The call returns at once; the result reaches the view later through
 * contentListCallback.
 */
package com.lanvivik.lediaotong.manage.content;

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

  /**
   * The view supplies pageNum, pageSize, ordering and an optional memberId in pageData.
   */
  public void contentList(PageData pageData) {
    String url = Const.contentQueryList;

    ApiUtils.postRequest(url, pageData, new ApiCallBack() {
      // The view is always called; failed parsing or missing data gives it a null list.
      @Override public void onSuccess(boolean isOk, String response) {
        super.onSuccess(isOk, response);
        // The list sits inside the data object and is read with a Gson TypeToken for List of
        // Content.
        ResponseList responseList = JsonConvertor.fromJson(response, ResponseList.class);
        List<Content> contentList = null;
        if (responseList != null) {
          ResponseData data = responseList.getData();
          if (data != null) {
            contentList = data.getList(new TypeToken<List<Content>>() {
            }.getType());
          }
        }
        mView.contentListCallback(contentList);
      }
    });
  }
}
