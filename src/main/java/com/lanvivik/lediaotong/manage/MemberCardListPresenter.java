/*
 * Fetches member cards by GET from system/memberCard/list with the caller's paging and sort
 * parameters. It passes the parsed ResponseList to MemberCardListViewInterface whatever its code,
 * and the view checks the code itself.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import model.PageData;

public class MemberCardListPresenter extends BasePresenter<MemberCardListViewInterface> {
    private static final String TAG = "MemberListPresenter";

    public MemberCardListPresenter(Context context) {
        super(context);
    }

    /**
     * Logs the raw response and hands the parsed rows/total list to the view.
     */
    public void memberAdminList(PageData pageData) {
        ApiUtils.getRequest("system/memberCard/list", pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, String response) {
                // This overload only logs the raw text and does not notify the view.
                super.onSuccess(status, response);
                Log.d(TAG, "onSuccess: "+response);
            }

            @Override
            public void onSuccess(boolean status, ResponseList responseList) {
                super.onSuccess(status, responseList);
                mView.memberListCallback(responseList);
            }
        });
    }
}
