/*
 * Lists member cards page by page, highest id first, with a total count and a current-page label.
 * onCreate requests page 1 through MemberCardListPresenter, which returns the whole ResponseList.
 * The ResponseList overload of memberListCallback checks the code, updates the labels and unpacks
 * the rows into the List overload. That overload merges the rows into mList, rebinds the list and
 * advances page. A wait dialog is shown for each request and hidden when the List overload runs or
 * an error code is shown.
 */
package com.lanvivik.lediaotong.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import api.model.MemberCard;
import api.model.ResponseList;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MemberCard;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

import utils.api.Response;

@ContentView(R.layout.activity_manage_member_list)
public class MemberCardListActivity extends MVPBaseListViewActivity<MemberCardListViewInterface, MemberCardListPresenter> implements MemberCardListViewInterface {
    List<MemberCard> mList = new ArrayList<>();
    ListViewAdapter_MemberCard mAdapter;
    String status = "";
    String isPrize = "";

    @Override
    protected MemberCardListPresenter createPresenter() {
        return new MemberCardListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first request is made here, not in loadData, and page starts at 1 so the callback
        // replaces mList.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("协会会员");


    }

    @Override
    public void loadData() {
        super.loadData();




    }

    @Override
    public void initData(int pageNum, int size) {
        memberAdminList();
    }

    private void memberAdminList() {
        MessageBox.showWaitDialog(this, "正在加载");
        PageData pageData = new PageData();
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        // Sorting by id descending puts the highest ids first on page 1.
        pageData.put("orderByColumn", "id");
        pageData.put("isAsc", "desc");
        mPresenter.memberAdminList(pageData);
    }

    @Override
    public void memberListCallback(List<MemberCard> list) {
        MessageBox.hideWaitDialog();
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
        // An empty first page still binds an empty adapter, and no view visibility is changed.
        if(list != null){
            mList.addAll(list);
        }

        mAdapter = new ListViewAdapter_MemberCard(this, mList);
        bindListView(mAdapter);

        //更新page
        if (list != null) {
            if (!list.isEmpty()) {
                page++;
            }
        }
    }

    @Override
    public void memberListCallback(ResponseList list) {
        if (list != null) {
            // A non-200 code shows the server message, closes the wait dialog and leaves the list
            // unchanged.
            if (200 != list.getCode()) {
                MessageBox.show(list.getMsg());
                MessageBox.hideWaitDialog();
            } else {
                int total = list.getTotal();
                mHolder.setText(R.id.tv_totalCount, "" + total);
                // The label is written before the rows are merged, so it shows the page being
                // loaded: page 2 with pageSize 10 reads 第2页 × 10.
                mHolder.setText(R.id.tv_page, "第" + page + "页 × " + pageSize);
                List<MemberCard> deliveryList = list.getRows(new TypeToken<List<MemberCard>>() {
                }.getType());
                if(deliveryList != null){
                    memberListCallback(deliveryList);
                }
            }
        }
    }

    @Override
    public void memberListCallback(Response<List<MemberCard>> list) {
        if (list != null) {
            if (200 != list.getCode()) {
                MessageBox.show(list.getMsg());
                MessageBox.hideWaitDialog();
            } else {
                int total = list.getTotal();
                mHolder.setText(R.id.tv_totalCount, "" + total);
                mHolder.setText(R.id.tv_page, "第" + page + "页 × " + pageSize);
                memberListCallback(list.getRows());
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object selectedItem = parent.getItemAtPosition(position);
        if (selectedItem != null) {
            if (selectedItem instanceof MemberCard) {
                MemberCard app = (MemberCard) selectedItem;
            }

        }
    }

}
