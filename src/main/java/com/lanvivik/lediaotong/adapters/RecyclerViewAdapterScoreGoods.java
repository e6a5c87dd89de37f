/*
 * Shows points-mall goods as rows with title, description, price, stock left, exchanged count and
 * cover image, one GoodsInfo per row from the list given to the constructor. RecyclerView inflates
 * each row and attaches its click handler in onCreateViewHolder, then onBindViewHolder fills it,
 * choosing between a money price and a credit price. Taps go to the optional OnItemClickListener
 * with the row's layout position.
 */
package com.lanvivik.lediaotong.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.model.GoodsInfo;

import com.bumptech.glide.Glide;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

/**
 * 商品（积分商城）结构
 *
 */
public class RecyclerViewAdapterScoreGoods extends RecyclerView.Adapter<RecyclerViewAdapterScoreGoods.ViewHolder> {
    public static final int BANNER = 0;
    public static final int GOODS = 1;

    /**
     * Held by reference and must be non-null for getItemCount; changes made by the caller appear
     * only after the adapter is notified.
     */
    private List<GoodsInfo> mGoodsInfoList;
    public OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterScoreGoods.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_score_goods, parent, false);
        RecyclerViewAdapterScoreGoods.ViewHolder holder = new RecyclerViewAdapterScoreGoods.ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Listener and position are read at tap time, so a listener set after rows
                    // exist still works and recycled rows report their new position.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterScoreGoods.ViewHolder holder, int position) {
        GoodsInfo goodsInfo = mGoodsInfoList.get(position);
        // When the entry is null nothing is bound, so the recycled row keeps its previous item's
        // text and image.
        if (goodsInfo != null) {
            // 文本字段
            holder.tv_title.setText(goodsInfo.getTitle());
            holder.tv_content.setText(goodsInfo.getDes());
            // The money price is written first and then overwritten when the credit price is
            // positive: with credit price 0 the row shows ￥ followed by the price, while with
            // credit price 300 it shows "300积分" instead.
            holder.tv_creditPrice.setText("￥"+goodsInfo.getPrice());
            if(goodsInfo.getCreditPrice() > 0)
                holder.tv_creditPrice.setText(goodsInfo.getCreditPrice()+"积分");

            // Stock is padded with spaces on both sides, so 8 shows as " 剩余 8 件 ".
            holder.tv_stockCount.setText(" 剩余 "+goodsInfo.getStockCount()+" 件 ");
            // The exchanged count adds real and virtual sales, so 5 real and 20 virtual show as "
            // 已兑换 25 件 ".
            holder.tv_saleCount.setText(" 已兑换 "+(goodsInfo.getSaleCount()+goodsInfo.getSaleCountVirtual())+" 件 ");

            String url = goodsInfo.getCover();
            // Glide loads the cover asynchronously with the application context, so the request is
            // not tied to the hosting screen's lifecycle.
            Glide.with(YSYApplication.getContext()).load(url).into(holder.img_cover);
        }
    }

    @Override
    public int getItemCount() {
        return mGoodsInfoList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        TextView tv_title;              // 标题
        TextView tv_content;            // 描述
        TextView tv_creditPrice;        // 积分价格
        TextView tv_stockCount;         // 库存
        TextView tv_saleCount;          // 销售数量
        ImageView img_cover;            // 封面

        public ViewHolder(View view) {
            super(view);
            contentView = view;

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_creditPrice = (TextView) view.findViewById(R.id.tv_creditPrice);
            tv_stockCount = (TextView) view.findViewById(R.id.tv_stockCount);
            tv_saleCount = (TextView) view.findViewById(R.id.tv_saleCount);
            img_cover = (ImageView) view.findViewById(R.id.img_cover);
        }
    }

    public RecyclerViewAdapterScoreGoods(List<GoodsInfo> goodsInfoList) {
        mGoodsInfoList = goodsInfoList;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewAdapterScoreGoods.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

}
