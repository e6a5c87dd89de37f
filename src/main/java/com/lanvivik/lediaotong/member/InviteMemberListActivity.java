/*
 * Shows a paged list of members invited by the current user. onCreate sets page to 1 and requests
 * it. Each request shows a wait dialog and posts pageNum, pageSize and an id-descending sort. The
 * presenter first reports the total through showInviteCount, then delivers the rows to
 * memberSpreadListCallback. That callback closes the dialog, handles the empty state on page 1 or
 * the end of data on later pages, appends the rows, rebuilds the adapter and moves page forward.
 * page, pageSize, xListView and bindListView come from the list base class.
 */
package com.lanvivik.lediaotong.member;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import api.model.Member;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_InviteMember;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_member_list)
public class InviteMemberListActivity extends MVPBaseListViewActivity<InviteMemberListViewInterface, InviteMemberListPresenter> implements InviteMemberListViewInterface {

    /**
     * Holds the rows of every page loaded so far; it is cleared only when a page-1 reply arrives.
     */
    List<Member> mList = new ArrayList<>();
    ListViewAdapter_InviteMember mAdapter;
    String status = "";
    String isPrize = "";


    @Override
    protected InviteMemberListPresenter createPresenter() {
        return new InviteMemberListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting at 1 makes the first reply take the empty-state branch and clear the list.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("邀请用户");
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initData(int page, int pageSize) {
        // The arguments are not read; memberSpreadList uses the page and pageSize fields.
        memberSpreadList();
    }

    private void memberSpreadList(){
        // The dialog is closed in memberSpreadListCallback, which the presenter calls on every
        // successful reply.
        MessageBox.showWaitDialog(this, "正在加载");
        PageData data = new PageData();
        data.put("pageNum", page);
        data.put("pageSize", pageSize);
        data.put("orderByColumn", "id");
        data.put("isAsc", "desc");
        mPresenter.memberSpreadList(data);
    }

    @Override
    public void showInviteCount(int count){
        mHolder.setText(R.id.tv_totalCount,  count + " 人");
    }

    @Override
    public void memberSpreadListCallback(List<Member> list) {
        MessageBox.hideWaitDialog();
        // Only the first page decides between the "暂无数据" panel and the list view.
        if (page == 1){
            mList.clear();
            if (list == null || list.size() <= 0){
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata).setVisibility_GONE(R.id.xListView).setText(R.id.tv_msg, "暂无数据");
            }
            else {
                mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
            }
        }
        else {
            // For later pages, a null or empty result shows "没有更多了" and stops the load-more
            // spinner.
            if (list == null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
            else if (list.isEmpty()){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (list != null)
            mList.addAll(list);
        // A new adapter is built over the whole accumulated list on every reply.
        mAdapter = new ListViewAdapter_InviteMember(this, mList);
        bindListView(mAdapter);

        if (list != null){
            if (!list.isEmpty()){
                // page advances only after a non-empty page, so an empty reply leaves it in place;
                // after pages 1 and 2 it is 3, and an empty page 3 keeps it at 3.
                page++;
            }
        }
    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        Object obj = parent.getItemAtPosition(position);
        if (obj != null){
            if (obj instanceof Member){
                Member member = (Member)obj;
            }
        }
    }
}
