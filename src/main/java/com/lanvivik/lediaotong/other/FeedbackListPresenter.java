/*
 * Posts a feedback page request and parses the JSON reply, then passes the list to the attached
 * view. The reply's data block is read as a list of Feedback through a TypeToken. The view is
 * called only when that list is not null, so a failed parse or missing data produces no callback
 * at all.
 */
package com.lanvivik.lediaotong.other;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Feedback;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class FeedbackListPresenter extends BasePresenter<FeedbackListViewInterface> {

    public FeedbackListPresenter(Context context) {
        super(context);
    }

    public void feedbackList(PageData pageData) {
        ApiUtils.postRequest(Const.feedbackList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String strResult) {
                // The base callback runs first, before the reply is parsed.
                super.onSuccess(success, strResult);
                List<Feedback> lists = null;
                ResponseList responseList = JsonConvertor.fromJson(strResult, ResponseList.class);
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        // The TypeToken keeps the generic element type, which a plain List class
                        // could not carry, so each entry is built as a Feedback.
                        lists = responseData.getList(new TypeToken<List<Feedback>>() {
                        }.getType());
                        if (lists != null) {
                            mView.feedbackListCallback(lists);
                        }
                    }
                }
            }
        });
    }

}
