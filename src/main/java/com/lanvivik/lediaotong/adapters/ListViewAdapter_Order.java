/*
 * Renders an order card with the store and goods names, a status label, the item count, total and
 * paid amounts with optional credit lines, and a nested list of the order's items. Each bind
 * builds a fresh ListViewAdapter_OrderItem for the inner ListView. Taps on an inner item or on the
 * card itself both go to the single OnItemClickListener, and both report the whole order and its
 * position rather than the tapped item. While no listener is set, taps do nothing.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import api.model.Order;
import api.model.OrderItem;

import com.lanvivik.lediaotong.R;

import enums.OrderCloseTypeEnum;
import enums.OrderStatusEnum;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_Order extends CommonAdapter<Order> {

    /**
     * Receives taps on whole orders. It is public, so it can be assigned directly as well as
     * through setOnItemClickListener.
     */
    public OnItemClickListener onItemClickListener;

    public ListViewAdapter_Order(Context context, List<Order> datas) {
        super(context, datas, R.layout.list_item_order);
    }

    @Override
    public void convert(ViewHolder holder, Order order) {
        if (order != null) {

            // The status label is resolved in steps. It starts as the raw status number, so 3
            // shows as 3. It is replaced by the enum's name when statusOf recognises the status.
            // Finally, any closeType above zero replaces it with the close-type name.
            OrderStatusEnum orderStatusEnum = OrderStatusEnum.statusOf(order.getStatus());
            String statusName = "" + order.getStatus();
            if (orderStatusEnum != null) {
                statusName = orderStatusEnum.getStatusName();
            }
            int closeType = order.getCloseType();
            if (closeType > 0) {
                statusName = OrderCloseTypeEnum.typeOf(closeType).getTypeName();
            }

            String payStatus = " \uffe50";
            if (order.getPayStatus() != 0) {
                payStatus = " \uffe5" + order.getPayAmount();
            }

            holder.setText(R.id.tv_merchant_name, order.getStoreName());
            holder.setText(R.id.tv_status, statusName);
            holder.setText(R.id.tv_goods_name, order.getGoodsName());
            // For example, a totalNum of 2 shows as ×2.
            holder.setText(R.id.tv_count, "×" + order.getTotalNum());
            holder.setText(R.id.tv_totalAmount, "总价\uffe5" + order.getTotalAmount());
            holder.setText(R.id.tv_payAmount, "实付款 " + payStatus);

            // Credit views are shown only when the order has credits, and hidden otherwise so a
            // recycled row does not keep a previous order's credit text.
            if (order.getTotalCredit() > 0) {
                holder.setVisibility_VISIBLE(R.id.tv_totalCredit);
                holder.setText(R.id.tv_totalCredit, " + " + order.getTotalCredit() + "积分");
            } else {
                holder.getView(R.id.tv_totalCredit).setVisibility(View.GONE);
            }
            if (order.getPayCredit() > 0) {
                holder.setVisibility_VISIBLE(R.id.tv_payCredit);
                holder.setText(R.id.tv_payCredit, " + " + order.getPayCredit() + "积分");
            } else {
                holder.getView(R.id.tv_payCredit).setVisibility(View.GONE);
            }

            List<OrderItem> orderItems = order.getItems();

            ListView listView = holder.getView(R.id.lv_orderItems);

            // The position is copied into a final local because the listeners below run after
            // binding, when mPosition may hold another row's position.
            final int orderPosition = mPosition;
            // A new inner adapter is built on every bind, and setAdapter below replaces whatever
            // the reused inner ListView held before.
            ListViewAdapter_OrderItem adapter = new ListViewAdapter_OrderItem(mContext, orderItems);
            adapter.setOnItemClickListener(new ListViewAdapter_OrderItem.OnItemClickListener() {
                @Override
                public void onClick(OrderItem orderItem, int position) {
                    if (onItemClickListener != null) {
                        // The order's position is captured when bound, not read when the tap
                        // happens.
                        onItemClickListener.onClick(order, orderPosition);
                    }
                }
            });
            listView.setAdapter(adapter);

            // Taps on the card container report the same order and position as taps on its items.
            holder.getView(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(order, orderPosition);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for order taps, receiving the order and its position in this list.
     */
    public interface OnItemClickListener {
        void onClick(Order order, int position);
    }
}
