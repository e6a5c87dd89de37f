/*
 * Lists locally stored API log records page by page, newest id first, optionally filtered by url.
 * Tapping one of three keyword chips sets that url filter and restarts at page 1. getApiLogList
 * shows a wait dialog and asks ApiLogListPresenter for the page; apiLogListCallback then hides the
 * dialog, merges the rows into mList and advances the page. Tapping a row opens
 * ApiLogDetailActivity for its id.
 */
package com.lanvivik.lediaotong.other;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import api.Const;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ApiLog;

import custom_view.MessageBox;
import custom_view.flow_layout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import model.ApiLog;
import model.PageData;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_log_list)
public class ApiLogListActivity extends MVPBaseListViewActivity<ApiLogListViewInterface, ApiLogListPresenter> implements ApiLogListViewInterface {

    List<ApiLog> mList = new ArrayList<ApiLog>();
    ListViewAdapter_ApiLog mAdapter;
    String status = ""; // 状态，查询条件
    String isPrize = "";
    /**
     * Url filter sent with every query; it starts empty and only the keyword chips change it.
     */
    String mUrl = "";

    @Override
    protected ApiLogListPresenter createPresenter() {
        return new ApiLogListPresenter(this);
    }

    /**
     * 初始化界面显示
     */
    @Override
    public void initView() {
        super.initView();
        setFormHead("接口日志");

        initFlowLayout();
    }

    /**
     * 初始化流式布局的接口关键字
     */
    private void initFlowLayout() {
        FlowLayout fl_keyword = this.findViewById(R.id.fl_keyword);

        List<String> keywords = new ArrayList<String>();

        keywords.add("refreshToken");
        keywords.add("loginByMobile");
        keywords.add("sendSmsCode");

        fl_keyword.setTextSize(15);
        fl_keyword.setTextColor(Color.BLACK);
        fl_keyword.setBackgroundResource(R.drawable.bg_frame);
        fl_keyword.setHorizontalSpacing(15);
        fl_keyword.setVerticalSpacing(15);
        fl_keyword.setTextPaddingH(15);
        fl_keyword.setTextPaddingH(8);
        fl_keyword.setViews(keywords, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String data) {
                // Each chip text maps to its Const endpoint; any other text leaves mUrl as it was.
                if ("refreshToken".equals(data)) {
                    mUrl = Const.refreshToken;
                }
                if ("loginByMobile".equals(data)) {
                    mUrl = Const.loginByMobile;
                }
                if ("sendSmsCode".equals(data)) {
                    mUrl = Const.sendSmsCode;
                }

                // Page goes back to 1 before querying, so the callback clears the old rows instead
                // of appending the filtered ones to them.
                page = 1;
                getApiLogList();

                // The chosen url is echoed into the keyword field after the query is sent.
                mHolder.setText(R.id.et_keywords, mUrl);
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        super.loadData();
        // A reload restarts at page 1 and keeps the current url filter.
        page = 1;
        initData(page, pageSize);
    }

    /**
     * 初始化加载数据
     */
    @Override
    public void initData(int page, int pageSize) {
        getApiLogList();
    }

    /**
     * 获取接口日志列表
     */
    private void getApiLogList() {
        MessageBox.showWaitDialog(this, "正在加载");

        PageData postData = new PageData();
        postData.put("pageNum", page);
        postData.put("pageSize", pageSize);
        postData.put("url", mUrl);
        postData.put("orderByColumn", "id");
        postData.put("isAsc", "desc");
        mPresenter.apiLogList(postData);
    }

    /**
     * 列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        super.onItemClick(arg0, arg1, position, id);
        // Only ApiLog rows open the detail. No "type" extra is sent, so the detail screen keeps
        // its bottom bar.
        Object model = arg0.getItemAtPosition(position);
        if (model != null) {
            if (model instanceof ApiLog) {
                ApiLog article = (ApiLog) model;
                if (article != null) {
                    int articleId = article.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", articleId);
                    intent.setClass(this, ApiLogDetailActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 获取操作日志分页列表的回调
     *
     * @param list
     */
    @Override
    public void apiLogListCallback(List<ApiLog> list) {
        MessageBox.hideWaitDialog();
        // Page 1 clears mList; a later page that comes back null or empty shows "no more" and
        // stops the load-more spinner.
        if (page == 1) {
            mList.clear();
        } else {
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }
        if (list != null) {
            mList.addAll(list);
        }

        // The adapter is rebuilt over the full mList on each callback.
        mAdapter = new ListViewAdapter_ApiLog(this, mList);
        bindListView(mAdapter);

        // The page advances only after a non-empty result: page 1 with rows moves to 2, while an
        // empty page 2 stays at 2.
        if (list != null && !list.isEmpty()) {
            page += 1;
        }
    }
}
