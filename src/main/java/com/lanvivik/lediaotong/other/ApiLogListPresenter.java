/*
 * Serves the API log list view from local storage: apiLogList runs the paged query through
 * ApiLogDao on the calling thread and hands the result to the view's apiLogListCallback.
 */
package com.lanvivik.lediaotong.other;

import android.content.Context;

import base.mvp.BasePresenter;

import dao.ApiLogDao;

import java.util.List;

import model.ApiLog;
import model.PageData;

/**
 * 操作日志的获取
 */
public class ApiLogListPresenter extends BasePresenter<ApiLogListViewInterface> {

    public ApiLogListPresenter(Context context) {
        super(context);
    }

    /**
     * 接口日志的分页列表的请求
     * @param postData
     */
    public void apiLogList(PageData postData) {
        ApiLogDao dao = ApiLogDao.getInstance();
        try {
            // If the query throws, the error is only printed and the view's callback is not
            // called.
            List<ApiLog> list = dao.getList(postData); // 从本地查询日志
            this.mView.apiLogListCallback(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
