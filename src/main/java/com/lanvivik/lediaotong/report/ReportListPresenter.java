/*
 * Posts the paging parameters to the report-list endpoint. It decodes the data's list as Report
 * objects and hands the result back through mView.reportListCallback. The view decides paging from
 * whether it gets null, an empty list or rows.
 */
package com.lanvivik.lediaotong.report;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Report;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import model.PageData;

public class ReportListPresenter extends BasePresenter<ReportListViewInterface> {

    public ReportListPresenter(Context context) {
        super(context);
    }

    public void reportList(PageData postKey) {

        ApiUtils.postRequest(Const.reportList, postKey, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList cpResponse) {
                super.onSuccess(isSuccess, cpResponse);

                // Stays null when the response or its data is missing. The view then gets null,
                // which it treats as the end of the list for pages after the first.
                List<Report> list = null;
                if (cpResponse != null) {

                    ResponseData data = cpResponse.getData();
                    if (null != data) {

                        // The TypeToken keeps the List<Report> element type so getList can build
                        // typed Report entries.
                        Type type = new TypeToken<List<Report>>() {
                        }.getType();

                        list = (List<Report>) data.getList(type);
                    }
                }
                mView.reportListCallback(list);
            }
        });
    }

}
