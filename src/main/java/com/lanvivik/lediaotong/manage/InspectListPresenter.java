/*
 * Requests inspection records and report lists from the server for InspectListViewInterface. Each
 * method sends the caller's PageData as a GET request and parses the rows of the list response
 * into typed models with a Gson TypeToken. It passes them to the view only when both the response
 * and the parsed rows are non-null, so the view is not called with null from here.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.MemberInspect;
import api.model.Report;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

public class InspectListPresenter extends BasePresenter<InspectListViewInterface> {

    public InspectListPresenter(Context context) {
        super(context);
    }

    public void systemMemberInspectList(PageData pageData) {
        // When the response or its rows are null, the view is not called, so the activity keeps
        // its current page and rows.
        ApiUtils.getRequest(Const.systemMemberInspectList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, ResponseList responseList) {
                super.onSuccess(status, responseList);
                if (responseList != null) {
                    List<MemberInspect> list = responseList.getRows(
                            new TypeToken<List<MemberInspect>>() {
                            }.getType());
                    if(list != null){
                        mView.memberInspectListCallback(list);
                    }
                }
            }
        });
    }

    public void reportList(PageData pageData) {
        // This follows the same flow as systemMemberInspectList, but against the report list
        // endpoint with Report rows.
        ApiUtils.getRequest(Const.systemReportList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, ResponseList responseList) {
                super.onSuccess(status, responseList);
                if (responseList != null) {
                    List<Report> list = responseList.getRows(
                            new TypeToken<List<Report>>() {
                            }.getType());
                    if(list != null){
                        mView.reportListCallback(list);
                    }
                }
            }
        });
    }
}
