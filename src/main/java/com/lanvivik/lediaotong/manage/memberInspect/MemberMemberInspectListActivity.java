/*
 * Lists inspection records page by page, either for a member id passed in the intent or for the
 * signed-in member, and lets the user open a record, start a new report, download an xlsx export
 * or open the local download folder. loadData reads the memberId extra and resets page to 1, then
 * initData builds the query and hands it to the presenter. The presenter answers through
 * reportListCallback, which clears or extends mList, rebinds a new adapter and advances page. The
 * inherited page and pageSize fields are shared by query building and the callback, so a query
 * built before the previous callback arrives asks for the same page again.
 */
package com.lanvivik.lediaotong.manage.memberInspect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import api.Const;
import api.model.MemberInspect;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MemberInspect;
import com.lanvivik.lediaotong.report.ReportAddActivity;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import custom_view.MessageBox;
import custom_view.dialog.DownloadFileDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_report_list_manage)
public class MemberMemberInspectListActivity extends MVPBaseListViewActivity<MemberInspectListViewInterface, MemberInspectListPresenter> implements MemberInspectListViewInterface {
    ListViewAdapter_MemberInspect mAdapter;
    /**
     * Holds every row loaded so far; it is emptied only when a page-1 result arrives.
     */
    List<MemberInspect> mList = new ArrayList<>();

    /**
     * 0 means no member was passed in, so both the query and the export fall back to the signed-in
     * member's id.
     */
    private int mMemberId = 0;

    String status = "";
    String isPrize = "";

    @Override
    protected MemberInspectListPresenter createPresenter() {
        return new MemberInspectListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("检查记录");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Read here, before the first query, so memberInspectList knows whether to filter by one
        // member.
        mMemberId = getIntent().getIntExtra("memberId", 0);

        // Resetting to 1 makes the next callback clear the rows instead of appending.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        memberInspectList();
    }

    /**
     * With a member id, only that member's records are requested; otherwise the signed-in member's
     * id is sent as both createBy and inspectorId. pageNum comes from the page field, not from the
     * arguments initData receives.
     */
    private void memberInspectList() {
        PageData data = new PageData();
        if(mMemberId != 0){
            data.put("memberId", mMemberId);
        }else{
            AppData.getMember().getAdminId();
            int memberId = AppData.getMember().getId();
            data.put("createBy", memberId);
            data.put("inspectorId", memberId);
        }

        data.put("pageNum", page);
        data.put("pageSize", pageSize);
        mPresenter.memberInspectList(data);
    }

    @Override
    public void reportListCallback(List<MemberInspect> list) {
        // On page 1 the rows are reset, and the list view is shown with the no-data view hidden
        // only when rows came back. On later pages a null or empty result shows a no-more message
        // and stops the load-more indicator.
        if (page == 1) {
            mList.clear();

            if(list!= null) {
                if (list.size() > 0) {
                    mHolder.setVisibility_VISIBLE(R.id.xListView);
                    mHolder.setVisibility_GONE(R.id.ll_nodata);
                }
            }
        } else {
            if(list== null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else if (list.isEmpty())
            {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if(list!= null && list.size()>0) {
            mList.addAll(list);
        }

        // A new adapter is built over the whole of mList on every callback, not only when rows
        // were added.
        mAdapter = new ListViewAdapter_MemberInspect(this, mList);
        bindListView(mAdapter);

        // page moves on only after a non-empty result, so an empty page is asked for again; e.g.
        // after pages 1 and 2 return rows page is 3, and an empty page 3 leaves it at 3.
        if (list != null && !list.isEmpty()) {
            page++;
        }
    }

    private List<MemberInspect> memberInspectList(Response resp) {
        if (resp != null) {
            ResponseHead head = resp.getHead();
            resp.getBody();
            if(head.getResponse_status() == 100)
            {
                ResponseBody responseBody = resp.getData(ResponseBody.class);
                if (responseBody != null) {
                    Type type = new TypeToken<List<MemberInspect>>() {
                    }.getType();
                    return responseBody.getData(type);
                }
            }
        }

        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);

        // The item is taken from the adapter view and type-checked, so a position that does not
        // hold a record opens nothing.
        Object item = adapterView.getItemAtPosition(i);
        if (item != null && item instanceof MemberInspect) {
            MemberInspect record = (MemberInspect) item;
            if (record != null) {
                // intValue() unboxes the id, which throws if the record has none; the detail
                // screen receives it as the int extra id.
                int id = record.getId().intValue();
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.setClass(this, MemberInspectDetailActivity.class);
                startActivity(intent);
            }

        }
    }

    @Event(R.id.btn_report)
    private void btn_reportClick(View view){
        Intent intent = new Intent();
        intent.setClass(this, ReportAddActivity.class);
        startActivity(intent);
    }

    @Event(R.id.btn_export)
    private void btn_exportClick(View view){
        // A list opened for one member exports that member's records; else the signed-in
        // inspector's.
        int adminId = AppData.getMember().getId();
        // For example member 42 gives system/memberInspect/export?memberId=42 after the server
        // domain.
        String url = api.Const.SERVER_DOMAIN+"system/memberInspect/export?"+(mMemberId != 0 ? "memberId="+mMemberId : "inspectorId="+adminId);
        downloadFile(url);
    }

    @Event(R.id.btn_openFile)
    private void btn_openFileClick(View view){
        File sdcard = Environment.getExternalStorageDirectory();
        // The folder is "1_lanvivik" under external storage. If it does not exist, nothing happens.
        File dir = new File(sdcard, "1_lanvivik");//指定文件夹

        CommFunAndroid.getDiskCachePath();

        String path = dir.getAbsolutePath();

        File targetFile = new File(path);

        if (!targetFile.exists()) {
            //文件不存在
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);//uri为你所要打开文件夹的路径
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The folder goes out as a file URI with a wildcard type, so any app that accepts such a
        // view intent may open it.
        intent.setDataAndType(Uri.fromFile(targetFile), "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // If no app can handle the folder intent, or the platform refuses the file URI, the
        // exception is only logged.
        try{
            startActivity(intent);
        }catch(android.content.ActivityNotFoundException e)
        {
            e.printStackTrace();
        }catch(RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile(String url)
    {
        // The name is 检查记录 plus a yyyyMMddHHmmss timestamp and .xlsx, so exports made in different
        // seconds get distinct names.
        String fileName = "检查记录"+ CommFun.getDateString("yyyyMMddHHmmss")+".xlsx";
        // The dialog receives the URL and the file name and carries out the download itself.
        DownloadFileDialog dialog = new DownloadFileDialog(MemberMemberInspectListActivity.this, "导出文件", url, fileName);
        dialog.setDialogListener(new DownloadFileDialog.DialogListener() {
            @Override
            public void onOkClick() {

            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void downloadSuccess(String filePath) {
            }
        });
        dialog.show();
    }

    private void shareFile(String filePath){
        File file = new File(filePath);
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withFile(file)
                .share();
    }
}
