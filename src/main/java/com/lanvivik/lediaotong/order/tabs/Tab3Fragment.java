/*
 * Shows the member's orders whose status is "3", newest id first, one page at a time. lazyLoad
 * starts over from page 1, and getOrderList sends that page with the status filter through
 * Tab1Presenter. orderListCallback then merges the reply into mList, rebinds the list and moves
 * page forward. Opening an order starts OrderDetailActivity with request code 1, and returning
 * from it reloads the list from page 1.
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

/**
 * <p>类 描 述：Tab3 订单列表（status 为 3）</p>
 *
 */
@ContentView(R.layout.activity_order_tab1_list)
public class Tab3Fragment extends MVPBaseListViewFragment<Tab1ViewInterface, Tab1Presenter> implements Tab1ViewInterface {

    ListViewAdapter_Order mAdapter ;

    List<Order> mList = new ArrayList<>();

    Member mMember ;

    int mAuthState = 0 ;

    @Override
    public Tab1Presenter createPresenter() {
        return new Tab1Presenter(getActivity());
    }

    @Override
    protected void lazyLoad() {
        // Without a logged-in member nothing is fetched, and the list on screen stays as it was.
        mMember = AppData.getMember();
        if(mMember == null){
            MessageBox.show("当前未登录");
            return ;
        }
        mAuthState = mMember.getAuthState();
        // Resetting page to 1 makes orderListCallback clear mList before it adds the reply.
        page = 1 ;
        initData(page , pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        // The parameters are not used; getOrderList reads the page and pageSize fields instead.
        getOrderList();
    }

    private void getOrderList(){
        PageData data = new PageData();
        data.put("pageNum" , this. page);
        data.put("pageSize" , pageSize);
        data.put("status" , "3");
        data.put("orderByColumn" , "id");
        data.put("isAsc" , "desc");
        mPresenter.orderList(data);
    }

    @Override
    public void orderListCallback(List<Order> list) {
        // On page 1 the list is replaced, and the no-data panel shows when the reply is null or
        // empty; on later pages an empty reply ends loading more.
        if (page == 1){
            mList.clear();
            if (list != null && list.size() > 0){
                mHolder.setVisibility_GONE(R.id.ll_nodata)
                        .setVisibility_VISIBLE(R.id.xListView);

            }  else {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata)
                        .setVisibility_GONE(R.id.xListView)
                        .setText(R.id.tv_msg, "没有订单记录");
            }
        }   else if (list == null) {
            MessageBox.show("没有更多了");
            xListView.stopLoadMore();
        } else if(list.isEmpty()) {
            MessageBox.show("没有更多了");
            xListView.stopLoadMore();
        }
        if(list != null){
            mList.addAll(list);
        }
        // A new adapter is built over the whole of mList on every reply, so all loaded pages are
        // shown again.
        mAdapter = new ListViewAdapter_Order(getActivity() , mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Order.OnItemClickListener() {
            @Override
            public void onClick(Order order, int position) {
                if(null != order){
                    int orderId = order.getId();
                    ///跳转到订单详情
                    Intent intent = new Intent();
                    intent.putExtra("id", orderId);
                    intent.setClass(getActivity(), OrderDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        bindListView(mAdapter);
        //next page
        if(list != null && !list.isEmpty()){
            // page only grows after a non-empty reply. If page 1 returns 10 orders, page becomes
            // 2; if page 2 then returns none, page stays 2 and the next load asks for page 2
            // again.
            ++page;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        //跳转到订单详情
        Order order = (Order) parent.getItemAtPosition(position);
        if(null != order){
            int orderId = order.getId();
            Intent intent = new Intent();
            intent.putExtra("id", orderId);
            intent.setClass(getActivity(), OrderDetailActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the detail screen triggers a full reload from page 1.
        if (1 == requestCode){
            lazyLoad();
        }
    }
}
