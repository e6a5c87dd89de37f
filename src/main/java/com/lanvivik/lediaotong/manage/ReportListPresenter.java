/*
 * Fetches a page of inspection reports for ReportListViewInterface. It GETs the report list with
 * the caller's paging and filter data, parses the rows as Report objects, and hands them to the
 * view. The view gets no callback when the response or the parsed rows are null, so failed or
 * empty-bodied requests produce no view update.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Report;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

public class ReportListPresenter extends BasePresenter<ReportListViewInterface> {
    public ReportListPresenter(Context context) {
        super(context);
    }

    /**
     * 检查记录
     *
     * @param pd
     */
    public void reportList(PageData pd) {
        ApiUtils.getRequest(Const.systemReportList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList response) {
                super.onSuccess(success, response);
                if (response == null) {
                    return;
                }
                List<Report> list = response.getRows(new TypeToken<List<Report>>() {
                }.getType());
                if (list != null) {
                    mView.reportListCallback(list);
                }
            }
        });
    }


}
