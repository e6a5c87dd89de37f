/*
 * Renders the line items of one order: goods name, quantity, unit price, an optional credit amount
 * and a cover image. The image is loaded with Glide using a centre crop and rounded corners. Each
 * row's container forwards taps to the OnItemClickListener with the item and the row position
 * captured at bind time. ListViewAdapter_Order creates one of these per order card and sets that
 * listener.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import api.model.OrderItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_OrderItem extends CommonAdapter<OrderItem> {

    /**
     * Tap receiver. While it is null, row taps are ignored.
     */
    public OnItemClickListener onItemClickListener;

    public ListViewAdapter_OrderItem(Context context, List<OrderItem> datas) {
        super(context, datas, R.layout.list_item_order_item);
    }

    @Override
    public void convert(ViewHolder holder, OrderItem order) {
        if (order != null) {
            holder.setText(R.id.tv_goods_name, order.getGoodsName());
            holder.setText(R.id.tv_count, "数量：" + order.getGoodsCount());
            holder.setText(R.id.tv_goods_price, "\uffe5" + order.getGoodsPrice());
            // The credit text is only shown when positive and is cleared otherwise.
            if (order.getGoodsCredit() > 0) {
                holder.setText(R.id.tv_goodsCredit, " + " + order.getGoodsCredit() + "积分");
            } else {
                holder.setText(R.id.tv_goodsCredit, "");
            }
            ImageView imageView = holder.getView(R.id.img_cover);
            // Glide is given the application context rather than mContext. The transforms run in
            // order, centre crop first and then rounding, so the corners are cut from the cropped
            // image.
            Glide.with(YSYApplication.getContext())
                    .load(order.getGoodsCover())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)))
                    .into(imageView);

            // The position is captured in a final local because the click listener runs later,
            // when mPosition may refer to another row.
            final int position = mPosition;
            holder.getView(R.id.ll_order_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes the position captured at bind time, so it is this row's index.
                        onItemClickListener.onClick(order, position);
                    }
                }
            });
        }
    }

    /**
     * Replaces any previous listener. ListViewAdapter_Order sets one on each inner adapter it
     * creates.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for item taps, receiving the item and its index within this inner list.
     */
    public interface OnItemClickListener {
        void onClick(OrderItem orderItem, int position);
    }
}
