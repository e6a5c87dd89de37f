/*
 * Lists members page by page, optionally filtered by district and township from the launching
 * intent, in descending id order. Each request goes through MemberListPresenter. Its reply reaches
 * the ResponseList overload of memberListCallback, which shows the total and page label and then
 * hands the parsed rows to the List overload. That overload merges rows into mList and advances
 * page. Tapping a row opens MemberInfoActivity for that member.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import api.model.Member;
import api.model.ResponseList;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Member;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

import utils.CommFun;

@ContentView(R.layout.activity_manage_member_list)
public class MemberListActivity extends MVPBaseListViewActivity<MemberListViewInterface, MemberListPresenter> implements MemberListViewInterface {

    ListViewAdapter_Member mAdapter;
    List<Member> mList = new ArrayList<>();

    String district = "";
    String township = "";
    @Override
    protected MemberListPresenter createPresenter() {
        return new MemberListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        district = intent.getStringExtra("district");
        township = intent.getStringExtra("township");

        // The first load starts at page 1, which makes the callback clear mList before adding
        // rows.
        page = 1;
        this.initData(page, pageSize);
    }

    @Override
    public void initView() {
        super.initView();
        this.setFormHead("用户列表");
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initData(int page, int pageSize) {
        // Ignores its arguments; memberAdminList reads the page and pageSize fields instead.
        this.memberAdminList();//同时获取总数
    }

    private void memberAdminList() {
        MessageBox.showWaitDialog(this, "正在加载");

        PageData pageData = new PageData();
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);

        // Each area filter is sent only when its extra is non-empty; otherwise the query omits it.
        if (CommFun.notEmpty(district)) {
            pageData.put("gpsDistrict", district);
        }

        if (CommFun.notEmpty(township)) {
            pageData.put("gpsTownship", township);
        }

        //降序
        pageData.put("orderByColumn", "id");
        // Sorted by id descending, so the highest ids come first.
        pageData.put("isAsc", "desc");
        mPresenter.memberAdminList(pageData);
    }

    @Override
    public void memberListCallback(List<Member> items) {
        MessageBox.hideWaitDialog();
        // Page 1 replaces the list. For later pages, a null or empty result shows 没有更多了 and stops
        // the load-more state.
        if (page == 1) {
            mList.clear();
        } else {
            if (items == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else {
                if (items.isEmpty()) {
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }
            }
        }
        if (items != null) {
            mList.addAll(items);
        }
        // A new adapter is built over the whole accumulated list on every callback.
        mAdapter = new ListViewAdapter_Member(this, mList);

        bindListView(mAdapter);

        // page advances only after a non-empty result. If page 1 returns rows, page becomes 2; if
        // page 2 then comes back empty, page stays 2 and the next load-more requests it again.
        if (items != null && items.size() > 0) {
            page++;
        }
    }

    @Override
    public void memberListCallback(ResponseList list) {
        if (list != null) {
            // A non-200 code shows the server message and closes the wait dialog without touching
            // the list.
            if (200 != list.getCode()) {
                MessageBox.show(list.getMsg());
                MessageBox.hideWaitDialog();
                return;
            }

            int total = list.getTotal();

            mHolder.setText(R.id.tv_totalCount, "" + total);
            // The label is set before the List overload increments page, so it shows the page just
            // received.
            mHolder.setText(R.id.tv_page, "第" + page + "页 × " + pageSize);

            List<Member> items = list.getRows(new TypeToken<List<Member>>() {
            }.getType());
            if (items != null) {
                memberListCallback(items);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object object = parent.getItemAtPosition(position);
        if (object != null && object instanceof Member) {
            Member member = (Member) object;
            if (member != null) {
                Intent intent = new Intent(this, MemberInfoActivity.class);
                intent.putExtra("memberId", member.getId());
                startActivity(intent);
            }
        }
    }
}
