/*
 * Requests one page of members with a GET, logs the raw reply, deserializes it into a ResponseList
 * and passes it to the view's memberListCallback. Rows are not extracted here; the view does that
 * after checking the response code.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import model.PageData;

import utils.JsonConvertor;

public class MemberListPresenter extends BasePresenter<MemberListViewInterface> {

    private static final String TAG = "MemberListPresenter";
    public MemberListPresenter(Context context) {
        super(context);
    }

    public void memberAdminList(PageData pageData) {
        ApiUtils.getRequest(Const.systemMemberList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String response) {
                super.onSuccess(isSuccess, response);
                Log.d(TAG, "onSuccess: " + response);
                ResponseList responseData = (ResponseList) JsonConvertor.fromJson(response, ResponseList.class);
                mView.memberListCallback(responseData);
            }
        });
    }
}
