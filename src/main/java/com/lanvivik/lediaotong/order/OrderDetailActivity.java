/*
 * Shows one order by asking the shared order presenter for page 1, with page size 1, filtered by
 * the "id" extra. orderListCallback picks the row whose id matches, and bindOrder fills in the
 * status, amounts, points and item list from that row.
 */
package com.lanvivik.lediaotong.order;

import android.widget.ListView;

import api.model.Order;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_OrderItem;
import com.lanvivik.lediaotong.order.tabs.Tab1Presenter;
import com.lanvivik.lediaotong.order.tabs.Tab1ViewInterface;

import custom_view.MessageBox;

import enums.OrderCloseTypeEnum;
import enums.OrderStatusEnum;

import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

/**
 * 订单详情 of one order (extra "id"). The order comes from the order list endpoint, filtered by its
 * id, so it reads the same fields as the list rows.
 */
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends MVPBaseActivity<Tab1ViewInterface, Tab1Presenter> implements Tab1ViewInterface {

    /**
     * The order id from the extra; 0 means none was given.
     */
    private int mId;

    @Override
    protected Tab1Presenter createPresenter() {
        return new Tab1Presenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("订单详情");
    }

    @Override
    public void loadData() {
        super.loadData();
        mId = getIntent().getIntExtra("id", 0);
        // Without an id no request is made and the fields stay empty.
        if (mId == 0) {
            MessageBox.show("参数错误");
            return;
        }
        MessageBox.showWaitDialog(this, "正在加载");
        PageData data = new PageData();
        data.put("id", mId);
        data.put("pageNum", 1);
        data.put("pageSize", 1);
        mPresenter.orderList(data);
    }

    @Override
    public void orderListCallback(List<Order> orderList) {
        MessageBox.hideWaitDialog();
        Order order = null;
        // The result is not taken on trust from the id filter alone; only a row whose id equals
        // mId is shown.
        for (Order o : orderList) {
            if (o != null && o.getId() == mId) {
                order = o;
                break;
            }
        }
        if (order == null) {
            mHolder.setText(R.id.tv_status, "订单不存在");
            return;
        }
        bindOrder(order);
    }

    private void bindOrder(Order order) {
        // Falls back to the raw number when OrderStatusEnum does not know the status, so status 42
        // shows "42".
        String statusName = "" + order.getStatus();
        OrderStatusEnum statusEnum = OrderStatusEnum.statusOf(order.getStatus());
        if (statusEnum != null) {
            statusName = statusEnum.getStatusName();
        }
        // A closed order shows why it was closed.
        OrderCloseTypeEnum closeType = OrderCloseTypeEnum.typeOf(order.getCloseType());
        // The close type name replaces the status name only when closeType is above 0 and is a
        // type the enum knows.
        if (order.getCloseType() > 0 && closeType != null) {
            statusName = closeType.getTypeName();
        }

        String payAmount = "\uffe50";
        // When payStatus is 0 the screen shows the currency sign with 0, whatever payAmount holds.
        if (order.getPayStatus() != 0) {
            payAmount = "\uffe5" + order.getPayAmount();
        }

        mHolder.setText(R.id.tv_status, statusName)
                .setText(R.id.tv_merchant_name, order.getStoreName())
                .setText(R.id.tv_goods_name, order.getGoodsName())
                .setText(R.id.tv_orderId, "" + order.getId())
                .setText(R.id.tv_count, "×" + order.getTotalNum())
                .setText(R.id.tv_totalAmount, "\uffe5" + order.getTotalAmount())
                .setText(R.id.tv_payAmount, payAmount);
        // The points suffixes appear only for values above 0; totalCredit 50 shows " + 50积分".
        if (order.getTotalCredit() > 0) {
            mHolder.setText(R.id.tv_totalCredit, " + " + order.getTotalCredit() + "积分")
                    .setVisibility_VISIBLE(R.id.tv_totalCredit);
        }
        if (order.getPayCredit() > 0) {
            mHolder.setText(R.id.tv_payCredit, " + " + order.getPayCredit() + "积分")
                    .setVisibility_VISIBLE(R.id.tv_payCredit);
        }

        ListView listView = mHolder.getView(R.id.lv_orderItems);
        // The item rows come from the order itself, with no further request.
        listView.setAdapter(new ListViewAdapter_OrderItem(this, order.getItems()));
    }
}
