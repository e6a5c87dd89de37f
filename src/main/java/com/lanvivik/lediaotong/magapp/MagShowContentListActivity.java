/*
 * Shows a paged feed of posts for one circle at a time. initView takes the circle from the
 * launching intent, and loadData resets to page 1. Each fetch shows a wait dialog and asks
 * MagShowContentListPresenter for page and pageSize of mCirlceId. The presenter answers through
 * getMagShowContentListCallback, which hides the dialog, replaces or extends mList, rebinds the
 * list and advances page. Fixed circle buttons, a confirm-gated button and a circle picker started
 * for result each change mCirlceId and restart at page 1.
 */
package com.lanvivik.lediaotong.magapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.magapp.MagShowContent;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MagShowContent;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.ImagePopupWindow;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.JsonConvertor;

/**
 * 圈子
 */
@ContentView(R.layout.activity_mag_show_content_list)
public class MagShowContentListActivity extends MVPBaseListViewActivity<MagShowContentListViewInterface, MagShowContentListPresenter> implements MagShowContentListViewInterface {
    private static final String TAG = "MagShowContentListActiv";
    /**
     * Request code for the circle picker; onActivityResult reacts only to this code.
     */
    private static final int CIRCLE_REQUEST = 101;

    ListViewAdapter_MagShowContent mAdapter;
    /**
     * Rows gathered across pages: cleared when a page-1 result arrives and extended by every
     * non-null result.
     */
    List<MagShowContent> mList = new ArrayList<>();
    String status = "";
    String isPrize = "";

    private int mCatId =0;
    /**
     * Circle whose posts are fetched; it is sent as circle_id and passed on to the add screen. Set
     * from the intent, the picker result or the circle buttons, with 0 replaced by 107.
     */
    private int mCirlceId =0;
    private String mCircleName="";
    @Override
    protected MagShowContentListPresenter createPresenter() {
        return new MagShowContentListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        mCatId = intent.getIntExtra("catId",0);
        mCirlceId = intent.getIntExtra("cirlceId",0);
        // circleName may be absent; the title then stays at the default set on the next line.
        mCircleName = intent.getStringExtra("circleName");
        setFormHead("圈子");
        if(CommFun.notEmpty(mCircleName)){
            setFormHead(mCircleName);
        }

        // A missing or zero cirlceId extra falls back to circle 107, so the fetch does not send
        // circle_id 0.
        if(mCirlceId ==0){
            mCirlceId = 107;
        }

    }

    @Override
    public void loadData() {
        super.loadData();
        // Reset before fetching so the callback takes its page == 1 branch and replaces the list
        // instead of appending to it.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int pg, int pagesize) {
        getMagShowContentList();
    }

    /**
     * The wait dialog shown here is hidden at the start of the callback, which the presenter calls
     * on both success and error.
     */
    private void getMagShowContentList() {
        MessageBox.showWaitDialog(this, "正在加载");
        PageData pageData = new PageData();
        pageData.put("p", page);
        pageData.put("step", pageSize);
        pageData.put("circle_id", mCirlceId);
        mPresenter.getMagShowContentList(pageData);
    }

    @Event(R.id.ll_cirlce_107)
    private void ll_cirlce_107Click(View view){
        // Switching circle resets page so the new circle's posts replace the old rows rather than
        // being appended to them.
        mCirlceId = 107;
        page = 1;
        getMagShowContentList();
    }

    @Event(R.id.ll_cirlce_201)
    private void ll_cirlce_201Click(View view){
        mCirlceId = 201;
        page = 1;
        getMagShowContentList();
    }

    /**
     * 渔钓通圈
     */
    @Event(R.id.ll_cirlce_248)
    private void ll_cirlce_248Click(View view){
        // The circle is switched only in onOkClick; cancelling leaves mCirlceId, page and the
        // shown list as they were.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "渔钓通仅无偿提供二手信息发布和浏览，交易请验货后支付，请勿提前打款！未按此操作责任请自负！");
        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                mCirlceId = 248;
                page = 1;
                getMagShowContentList();
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialog.show();
    }

    /**
     * 其他圈
     */
    @Event(R.id.ll_cirlce)
    private void ll_cirlceClick(View view){
        Intent intent = new Intent(MagShowContentListActivity.this, MagCircleListActivity.class);
        // The picker gets openType 2; the circle it returns comes back in onActivityResult under
        // CIRCLE_REQUEST.
        intent.putExtra("openType",2);
        startActivityForResult(intent, CIRCLE_REQUEST);
    }

    @Override
    public void getMagShowContentListCallback(List<MagShowContent> List) {
        MessageBox.hideWaitDialog();
        // Page 1 replaces the list. On later pages a null or empty result shows a no-more message
        // and ends the load-more state, and the rows already shown stay.
        if(page ==1){
            mList.clear();
        }else{
            if(List == null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else if(List.isEmpty()){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        // A null result on page 1 leaves mList empty after the clear, so no rows are shown.
        if(List != null){
            mList.addAll(List);
        }

        // A new adapter over the whole of mList is built and bound on every callback, so the
        // listener below is attached again each time.
        mAdapter = new ListViewAdapter_MagShowContent(MagShowContentListActivity.this,mList);

        mAdapter.setOnItemClickListener(new ListViewAdapter_MagShowContent.OnItemClickListener() {
            @Override
            public void onClick(MagShowContent magShowContent, int position) {
                if(magShowContent != null){
                    int contentId = magShowContent.getId();
                    Intent intent=new Intent();
                    intent.putExtra("id",contentId);
                    intent.putExtra("magShowContent", JsonConvertor.toJson(magShowContent));
                    intent.setClass(MagShowContentListActivity.this, MagShowContentActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onImageClick(String url) {
                ImagePopupWindow imagePopupWindow = new ImagePopupWindow(MagShowContentListActivity.this,url);
                imagePopupWindow.showPopupWindow(mContentView);
            }

        });
        bindListView(mAdapter);
        // page advances only when rows arrived. Example: page 1 returns 10 rows, page becomes 2
        // and the next fetch asks for p=2; an empty page 2 leaves page at 2, so the next try asks
        // for the same page.
        if(List != null && !List.isEmpty()){
            page++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Opens the same detail screen with the same extras as the adapter's onClick; items that
        // are not MagShowContent are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof MagShowContent)
        {
            MagShowContent magShowContent = (MagShowContent) item;
            if(magShowContent != null){
                int contentId = magShowContent.getId();
                Intent intent=new Intent();
                intent.putExtra("id",contentId);
                intent.putExtra("magShowContent",JsonConvertor.toJson(magShowContent));
                intent.setClass(MagShowContentListActivity.this, MagShowContentActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CIRCLE_REQUEST:{
                // Only a null data intent stops the switch; resultCode is not read.
                if(data == null){
                    return;
                }

                // Same extras and 107 fallback as initView. The title changes only when a name
                // comes back; otherwise the previous title stays.
                mCatId = data.getIntExtra("catId",0);
                mCirlceId = data.getIntExtra("cirlceId",0);
                mCircleName = data.getStringExtra("circleName");
                if(CommFun.notEmpty(mCircleName)){
                    setFormHead(mCircleName);
                }

                if(mCirlceId ==0){
                    mCirlceId = 107;
                }

                page = 1;
                initData(page,pageSize);
            }
            break;
        }
    }

    /**
     * 发布
     */
    @Event(R.id.btn_add)
    private void btn_addClick(View view){
        Intent intent=new Intent();
        intent.setClass(MagShowContentListActivity.this, MagShowContentAddActivity.class);
        // Sent under the key circleId, while this activity reads cirlceId from its own intent.
        intent.putExtra("circleId",mCirlceId);
        intent.putExtra("circleName",mCircleName);
        startActivity(intent);
    }
}
