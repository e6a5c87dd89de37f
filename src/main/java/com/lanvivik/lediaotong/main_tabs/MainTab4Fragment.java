/*
 * Shows a paged list of notices filtered by one of two message types, using the page, pageSize,
 * xListView and mHolder state inherited from the base list fragment. The first lazy load and each
 * type tap or retry build a request from the current page and mType and pass it to the presenter.
 * The presenter answers through noticeList(list), which appends the result to mList, rebinds the
 * adapter and advances page only when items arrived. Type taps must reset page to 1 before
 * requesting, because page 1 is what makes the callback clear mList and decide between the list
 * and the empty view.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.view.View;

import api.model.Notice;

import base.mvp.MVPBaseListViewFragment;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Notice;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 主页 — 通知中心
 */

@ContentView(R.layout.activity_main_tab4_v2)
public class MainTab4Fragment extends MVPBaseListViewFragment<MainTab4ViewInterface, MainTab4Presenter> implements MainTab4ViewInterface {
    private static final String TAG = "MainTab4Fragment";

    @Override
    public MainTab4Presenter createPresenter() {
        return new MainTab4Presenter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void lazyLoad() {
        initData(page, pageSize);
    }


    @Override
    public void initData(int mPage, int mPageSize) {
        // The arguments are not used; noticeList reads the page and pageSize fields, so those
        // fields must hold the wanted values before this is called.
        noticeList();
    }

    private void noticeList() {
        PageData pageData = new PageData();
        // pageNum becomes 1 after a type switch or retry and grows only in the callback after a
        // non-empty result.
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        pageData.put("type", mType);

        mPresenter.noticeList(pageData);
    }

    @Event(R.id.ll_msgType0)
    private void ll_msgType0Click(View view) {
        // An empty adapter is bound first so the old type's rows disappear before the new request
        // returns.
        clearList();
        mType = 0;
        page = 1;
        noticeList();
    }

    @Event(R.id.ll_msgType1)
    private void ll_msgType1Click(View view) {
        clearList();
        mType = 1;
        page = 1;
        noticeList();
    }

    private void clearList() {
        List<Notice> list = new ArrayList<>();
        mAdapter = new ListViewAdapter_Notice(getActivity(), list);
        bindListView(mAdapter);
    }

    @Event(R.id.ll_nodata)
    private void ll_nodataClick(View view) {
        // Retry from the no-data view restarts at page 1 and keeps the current mType.
        page = 1;
        noticeList();
    }


    // 界面绑定数据
    ListViewAdapter_Notice mAdapter;
    /**
     * Defaults to 1, so the first lazy load requests type 1 notices.
     */
    int mType = 1;
    /**
     * Accumulates every page of the current type and is cleared only when a page-1 result arrives.
     */
    List<Notice> mList = new ArrayList<>();

    @Override
    public void noticeList(List<Notice> list) {
        MessageBox.hideWaitDialog();
        // On later pages, a null or empty result shows the no-more toast and stops load-more, and
        // mList is left as it was.
        if (page == 1) {
            mList.clear();
            if (list != null && list.size() > 0) {
                mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
            } else {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata).setVisibility_GONE(R.id.xListView)
                        .setText(R.id.tv_msg, "暂无通知消息");
            }

        } else {
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (list != null)
            mList.addAll(list);


        // The adapter is rebuilt over the same accumulated mList each time, so the list shows all
        // pages loaded so far.
        mAdapter = new ListViewAdapter_Notice(getActivity(), mList);
        bindListView(mAdapter);
        // Example: page 1 returns 10 items, so mList holds 10 and page becomes 2; page 2 then
        // returns empty, so page stays 2.
        if (list != null && !list.isEmpty())
            page++;
    }
}
