/*
 * Shows a paged list of inspection reports, optionally filtered by member. loadData resets page to
 * 1 and calls initData, which builds the request in reportList and passes it to
 * ReportListPresenter. The presenter's reply reaches reportListCallback, which merges the rows
 * into mList, rebinds the list and advances page. page, pageSize, xListView and mHolder come from
 * MVPBaseListViewActivity. Tapping a row opens ReportDetailV2Activity with the report id, and the
 * report button opens ReportActivity.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.Report;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Report;
import com.lanvivik.lediaotong.report.ReportActivity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_report_list_manage)
public class ReportListActivity extends MVPBaseListViewActivity<ReportListViewInterface, ReportListPresenter> implements ReportListViewInterface {
    ListViewAdapter_Report mAdapter;
    List<Report> mList = new ArrayList<>();
    String status = "";
    String isPrize = "";
    private int mMemberId = 0;

    @Override
    protected ReportListPresenter createPresenter() {
        return new ReportListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        setFormHead("检查记录");
    }

    @Override
    public void loadData() {
        super.loadData();

        // A memberId of 0, including a missing extra, means no filter, and reportList then leaves
        // memberId out of the request.
        mMemberId = getIntent().getIntExtra("memberId", 0);

        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        // reportList reads the inherited page and pageSize fields, not this method's arguments.
        reportList();
    }

    private void reportList() {
        PageData pd = new PageData();
        if (mMemberId != 0) {
            pd.put("memberId", mMemberId);
        }
        pd.put("pageNum", page);
        pd.put("pageSize", pageSize);

        mPresenter.reportList(pd);
    }

    @Override
    public void reportListCallback(List<Report> list) {
        // On the first page mList is cleared. The list is shown and the no-data view hidden only
        // when rows arrived, so an empty first page leaves the visibility as it was.
        if (page == 1) {//第一页
            mList.clear();

            if (list != null) {
                if (list.size() > 0) {
                    mHolder.setVisibility_VISIBLE(R.id.xListView);
                    mHolder.setVisibility_GONE(R.id.ll_nodata);
                }
            }
        } else {//大于1是下一页,如果下一页或者没有更多数据，就要停止加载
            // On later pages, a null or empty result shows "no more" and stops the list's
            // load-more.
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (list != null) {
            if (list.size() > 0) {
                mList.addAll(list);
            }
        }

        //初始化ListView的adapter
        mAdapter = new ListViewAdapter_Report(this, mList);

        //将adapter添加到listView里
        bindListView(mAdapter);

        if (list == null) {
            return;
        }
        // page advances only after a non-empty result. For example, after page 1 returns rows,
        // page becomes 2 and the next load asks for page 2, while an empty page 2 keeps page at 2.
        if (!list.isEmpty()) {
            page++;
        }
    }

    /**
     * Returns null for a null response, for a head status other than 100, or for a missing body.
     * Otherwise it parses the body's data as a Report list.
     */
    private List<Report> reportList(Response response) {
        if (response == null) return null;
        ResponseHead head = response.getHead();
        ResponseBody body = response.getBody();
        if (head.getResponse_status() == 100) {
            ResponseBody responseBody = response.getData(ResponseBody.class);
            if (responseBody == null) return null;
            List<Report> list = responseBody.getData(new TypeToken<List<Report>>() {
            }.getType());
            return list;
        }

        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof Report) {
            Report report = (Report) item;
            if (report != null) {
                // The report's Long id is narrowed to int and passed as the "id" extra that
                // ReportDetailV2Activity reads.
                int reportId = report.getId().intValue();
                Intent intent = new Intent();
                intent.putExtra("id", reportId);
                intent.setClass(this, ReportDetailV2Activity.class);

                startActivity(intent);
            }
        }
    }

    /**
     * 新增检查记录
     *
     * @param v
     */
    @Event(R.id.btn_report)
    private void btn_reportClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ReportActivity.class);
        startActivity(intent);
    }
}
