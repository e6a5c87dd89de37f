/*
 * Shows a paged list of inspection records for the member id passed in the launching intent, or,
 * when there is none, for the signed-in member as creator and inspector. loadData resets page to 1
 * and asks InspectListPresenter for rows. The presenter answers through memberInspectListCallback,
 * which merges the rows into mList, rebinds the list and advances page. Tapping a row opens
 * InspectDetailV2Activity with the record id, and the floating button opens ReportAddActivity. The
 * export button downloads a spreadsheet of the same records, then opens the document picker at the
 * saved file.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.AdapterView;

import api.Const;
import api.model.MemberInspect;
import api.model.Report;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MemberInspect;
import com.lanvivik.lediaotong.report.ReportAddActivity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.dialog.DownloadFileDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

@ContentView(R.layout.activity_report_list_manage)
public class InspectListActivity extends MVPBaseListViewActivity<InspectListViewInterface, InspectListPresenter> implements InspectListViewInterface {
    List<MemberInspect> mList = new ArrayList<>();
    ListViewAdapter_MemberInspect mAdapter;
    String status = "";
    String isPrize = "";
    /**
     * Zero means no member was passed in, so reportList and the export filter by the signed-in
     * member's id instead.
     */
    private int mMemberId = 0;

    @Override
    protected InspectListPresenter createPresenter() {
        return new InspectListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("检查记录");

    }

    @Override
    public void loadData() {
        super.loadData();

        // This is read before the first request because reportList picks its filter from this
        // value; a missing extra gives 0.
        mMemberId = getIntent().getIntExtra("memberId",0);



        // Resetting to 1 makes the callback clear mList instead of appending to rows from an
        // earlier load.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int pageNum, int size) {
        reportList();
    }

    private void reportList() {
        PageData pageData = new PageData();
        // With a member id the query filters only by that member; otherwise the same signed-in id
        // is sent as both createBy and inspectorId.
        if(mMemberId != 0){
            pageData.put("memberId",mMemberId);
        }else{
            int adminId = AppData.getMember().getAdminId();
            int id = AppData.getMember().getId();
            pageData.put("createBy",id);
            pageData.put("inspectorId",id);
        }
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        mPresenter.systemMemberInspectList(pageData);
    }

    @Override
    public void memberInspectListCallback(List<MemberInspect> list) {
        if (page == 1) {
            mList.clear();
            // The list view is switched on only when the first page has rows; an empty first page
            // leaves visibility as it was.
            if(list != null && list.size() > 0){
                mHolder.setVisibility_VISIBLE(R.id.xListView);
                mHolder.setVisibility_GONE(R.id.ll_nodata);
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
        if(list != null && list.size() > 0){
            mList.addAll(list);
        }

        // A new adapter is built over the whole mList on every callback, rather than notifying the
        // previous one.
        mAdapter = new ListViewAdapter_MemberInspect(this, mList);
        bindListView(mAdapter);

        //更新page
        if (list != null) {
            if (!list.isEmpty()) {
                page++;
            }
        }
    }
    @Override
    public void reportListCallback(List<Report> list) {

    }

    /**
     * Returns the Report rows only when the head status is 100 and the body parses; any other case
     * gives null.
     */
    private List<Report> reportList(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            ResponseBody body = response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody data = (ResponseBody) response.getData(ResponseBody.class);
                if (data != null) {
                    return data.getData(new TypeToken<List<Report>>() {
                    }.getType());
                }
            }
        }
        return null;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object selectedItem = parent.getItemAtPosition(position);
        if (selectedItem != null) {
            // MemberInspect rows open the detail screen.
            if (selectedItem instanceof MemberInspect) {
                MemberInspect app = (MemberInspect) selectedItem;
                if(app != null){
                    int itemId = app.getId();
                    Intent intent = new Intent();
                    // The detail screen receives the record under the extra key "id".
                    intent.putExtra("id", itemId);
                    intent.setClass(InspectListActivity.this, InspectDetailV2Activity.class);
                    startActivity(intent);
                }
            }

        }
    }
    @Event(R.id.fab_report)
    private void btn_reportClick(View view) {
        Intent intent = new Intent();
        // No extras are passed, so the add screen starts empty.
        intent.setClass(InspectListActivity.this, ReportAddActivity.class);
        startActivity(intent);
    }

    @Event(R.id.btn_export)
    private void btn_exportClick(View view) {
        int id = AppData.getMember().getId();
        // The export takes the list's own records: the passed-in member's, else the signed-in
        // inspector's.
        String api = Const.SERVER_DOMAIN + "system/memberInspect/export?" + (mMemberId != 0 ? "memberId=" + mMemberId : "inspectorId=" + id);
        downloadFile(api);
    }

    private void downloadFile(String api) {
        DownloadFileDialog dialog = new DownloadFileDialog(this,
                "导出文件", api, "systemInspect" + CommFun.getDateString("yyyyMMddHHmmss")+".xlsx");
        dialog.setDialogListener(new DownloadFileDialog.DialogListener() {
            // Only a successful download triggers an action; OK and cancel do nothing.
            @Override
            public void onOkClick() {
            }
            @Override
            public void onCancelClick() {
            }

            @Override
            public void downloadSuccess(String fileName) {
                // fileName is appended to the primary external-storage document path, so the
                // picker opens at the downloaded file's location.
                Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + fileName);
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }
}
