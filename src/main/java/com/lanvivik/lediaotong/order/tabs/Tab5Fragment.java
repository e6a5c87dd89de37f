/*
 * Shows the signed-in member's orders page by page, queried with a fixed status filter of "8" and
 * newest id first. lazyLoad checks for a member and restarts at page 1. getOrderList sends the
 * query through the presenter, and orderListCallback merges the rows into mList, toggles the empty
 * view and advances the page counter. Tapping a row opens OrderDetailActivity with request code 1,
 * and returning from it reloads from page 1.
 */
package com.lanvivik.lediaotong.order.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.Member;
import api.model.Order;

import base.mvp.MVPBaseListViewFragment;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Order;
import com.lanvivik.lediaotong.order.OrderDetailActivity;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_order_tab1_list)
public class Tab5Fragment extends MVPBaseListViewFragment<Tab1ViewInterface, Tab1Presenter> implements Tab1ViewInterface {

    ListViewAdapter_Order mAdapter;
    List<Order> mList = new ArrayList<Order>();
    Member mMember;
    int mAuthState = 0;


    @Override
    public Tab1Presenter createPresenter() {
        return new Tab1Presenter(getActivity());
    }

    @Override
    protected void lazyLoad() {
        // With no logged-in member nothing is requested, and only the "not logged in" message
        // appears.
        mMember = AppData.getMember();
        if (mMember == null) {
            MessageBox.show("当前未登录");
            return;
        }

        mAuthState = mMember.getAuthState();

        // Resetting page to 1 makes orderListCallback clear mList, so a reload replaces the rows
        // instead of appending to them.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        this.getOrderList();
    }

    /**
     * 获取列表
     */
    private void getOrderList() {
        PageData postData = new PageData();
        postData.put("pageNum", page);
        postData.put("pageSize", pageSize);
        postData.put("status", "8");
        postData.put("orderByColumn", "id");
        postData.put("isAsc", "desc");
        mPresenter.orderList(postData);
    }

    @Override
    public void orderListCallback(List<Order> list) {
        // Page 1 clears the old rows and picks the empty-state view: null or zero rows show the
        // "no order records" message in place of the list.
        if (page == 1) {
            mList.clear();
            if (list == null || list.size() <= 0) {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata)
                        .setVisibility_GONE(R.id.xListView)
                        .setText(R.id.tv_msg, "没有订单记录");
            } else {
                mHolder.setVisibility_GONE(R.id.ll_nodata)
                        .setVisibility_VISIBLE(R.id.xListView);
            }
        } else {
            // On later pages a null or empty result only ends the load-more spinner with a "no
            // more" notice; nothing is appended.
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

        // A new adapter over the whole accumulated mList is built and bound on every callback, and
        // its item click does the same as onItemClick.
        mAdapter = new ListViewAdapter_Order(getActivity(), mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Order.OnItemClickListener() {
            @Override
            public void onClick(Order item, int position) {
                if (item != null) {
                    int orderId = item.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", orderId);
                    intent.setClass(getActivity(), OrderDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        bindListView(mAdapter);

        // The page advances only when rows arrived. Page 1 returning 10 rows moves page to 2; an
        // empty page 2 leaves it at 2, so the next load-more asks for page 2 again.
        if (list != null && !list.isEmpty()) {
            page++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Order item = (Order) parent.getItemAtPosition(position);
        if (item != null) {
            int orderId = item.getId();
            Intent intent = new Intent();
            intent.putExtra("id", orderId);
            intent.setClass(getActivity(), OrderDetailActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据上面发送过去的请求码来区别
        switch (requestCode) {
            // Request code 1 is the one used to open the order detail, so coming back from it
            // reloads the list from page 1, including the member check.
            case 1:
                lazyLoad();
                break;
            default:
                break;
        }
    }

}
