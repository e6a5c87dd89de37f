/*
 * Lists the logged-in member's reports page by page. loadData resets to page 1, and reportList
 * posts memberId, pageNum and pageSize through ReportListPresenter. The presenter answers through
 * reportListCallback, which merges the page into mList and rebinds the list. On open, a tips
 * dialog appears when stored tip text exists, and choosing return closes the screen. Tapping a row
 * opens ReportDetailActivity with that report's id, and the report button opens ReportAddActivity.
 */
package com.lanvivik.lediaotong.report;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.Member;
import api.model.Report;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Report;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_report_list)
public class ReportListActivity extends MVPBaseListViewActivity<ReportListViewInterface, ReportListPresenter>
        implements ReportListViewInterface {


    /**
     * Holds all the pages loaded so far; it is cleared only when page 1 arrives.
     */
    List<Report> mList = new ArrayList<>();
    ListViewAdapter_Report mAdapter;
String status = "";
String isPrize = "";


    @Override
    protected ReportListPresenter createPresenter() {
        return new ReportListPresenter(this);
    }

    @Override
    public void initView() {


        super.initView();
        setFormHead("举报记录");


        // The tip text is read from shared preferences under this key; when it is empty no dialog
        // is shown.
        String text = CommFunAndroid.getSharedPreferences("app.fishingReportTips");

        if (CommFun.notEmpty(text)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "系统提示", text, "举报", "返回");
            confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                @Override
                public void onOkClick() {

                }

                @Override
                public void onCancelClick() {

                    // "返回" is the cancel button, so declining the tip closes the screen, while the
                    // ok button leaves it open.
                    finish();
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Resetting before the load makes a refresh start from the first page, so
        // reportListCallback clears the old rows.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        // The arguments are ignored; reportList reads the page and pageSize fields directly.
        reportList();
    }


    private void reportList() {

        // With no member, no request is sent and the callback never runs, so the list stays as it
        // was.
        Member zUser = AppData.getMember();
        if (zUser == null) {
            MessageBox.show("未登录");
            return;
        }

        PageData postKey = new PageData();

        postKey.put("memberId", zUser.getId());
        postKey.put("pageNum", page);
        postKey.put("pageSize", pageSize);
        mPresenter.reportList(postKey);
    }

    @Override
    public void reportListCallback(List<Report> objects) {


        // page still holds the number just requested, because it advances only after a non-empty
        // result.
        if (page == 1) {

            mList.clear();

            if (objects != null && objects.size() > 0) {
                mHolder.setVisibility_VISIBLE(R.id.xListView);
                mHolder.setVisibility_GONE(R.id.ll_nodata);
            }
        } else {

            // For later pages, a null result (failed response or missing data) and an empty list
            // both mean the end: the user sees a message and load-more stops.
            if (objects == null) {

                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (objects.isEmpty()) {


                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (objects != null && objects.size() > 0) {
            mList.addAll(objects);
        }

        // A new adapter over the whole mList is bound on every callback, so the view always shows
        // all the pages loaded so far.
        mAdapter = new ListViewAdapter_Report(this, mList);
        bindListView(mAdapter);

        // Example: page 1 returns 10 rows, so page becomes 2. If page 2 returns nothing, page
        // stays 2 and the next load-more asks for page 2 again.
        if (objects != null && !objects.isEmpty()) {
            page++;
        }
    }

    /**
     * Decodes a raw Response. Only head status 100 with a non-null body yields the typed report
     * list; every other case returns null.
     */
    private List<Report> reportList(Response response) {

        if (response != null) {
            ResponseHead head = response.getHead();
            ResponseBody body = response.getBody();

            if (head.getResponse_status() == 100) {
                ResponseBody responseBody = (ResponseBody) response.getData(ResponseBody.class);
                if (responseBody != null) {
                    // The anonymous TypeToken captures List<Report> at runtime, which a plain
                    // class literal cannot express.
                    Type type = new TypeToken<List<Report>>() {
                    }.getType();
                    List<Report> object = (List<Report>) responseBody.getData(type);
                    return object;
                }
            }
        }

        return null;
    }



    // 点击列表项进入举报详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Null rows and rows that are not Report objects are ignored, so only real reports open
        // the detail screen.
        Object obj = parent.getItemAtPosition(position);
        if (obj == null) {
            return;
        }
        if (obj instanceof Report) {
            Report vo = (Report) obj;
            if (vo != null) {

                int id1 = vo.getId();
                Intent intent = new Intent();
                intent.putExtra("id",id1);
                intent.setClass(this, ReportDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    @Event({ R.id.btn_report})
    private void btn_reportClick(View view) {

        Intent intent = new Intent();
        intent.setClass(this, ReportAddActivity.class);
        startActivity(intent);
    }

}
