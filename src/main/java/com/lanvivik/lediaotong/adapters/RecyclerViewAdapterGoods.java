/*
 * Shows goods as rows of title, description, credit price and cover image, binding one GoodsInfo
 * per row from the list given to the constructor. RecyclerView calls onCreateViewHolder to inflate
 * a row and attach its click handler, onBindViewHolder to fill that row for a position, and
 * getItemCount to size the list. Taps are passed to the optional OnItemClickListener with the
 * row's current layout position.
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
public class RecyclerViewAdapterGoods extends RecyclerView.Adapter<RecyclerViewAdapterGoods.ViewHolder> {
    public static final int BANNER = 0;
    public static final int GOODS = 1;

    /**
     * Held by reference, not copied, and must be non-null because getItemCount reads its size
     * directly; the caller's later changes show only after the adapter is notified.
     */
    private List<GoodsInfo> mGoodsInfoList;
    public OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterGoods.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_content, parent, false);
        RecyclerViewAdapterGoods.ViewHolder holder = new RecyclerViewAdapterGoods.ViewHolder(view);

        // The handler is attached once per holder but reads the listener and the position at tap
        // time, so a listener set later is still used and a recycled row reports its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterGoods.ViewHolder holder, int position) {
        // A null entry skips all binding, so a recycled row keeps the text and image of the item
        // it showed before.
        GoodsInfo goodsInfo = mGoodsInfoList.get(position);
        if (goodsInfo != null) {
            // 文本字段
            holder.tv_title.setText(goodsInfo.getTitle());
            holder.tv_content.setText(goodsInfo.getDes());
            // The credit price gets the 积分 suffix appended, so a value of 300 shows as "300积分".
            holder.tv_creditPrice.setText(goodsInfo.getCreditPrice()+"积分");

            String url = goodsInfo.getCover();
            // Glide loads the cover asynchronously; it is given the application context, so the
            // request follows the application's lifecycle rather than the hosting screen's.
            Glide.with(YSYApplication.getContext()).load(url).into(holder.img_cover);
        }
    }

    @Override
    public int getItemCount() {
        return mGoodsInfoList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        TextView tv_title;
        TextView tv_content;
        TextView tv_creditPrice;
        ImageView img_cover;

        public ViewHolder(View view) {
            super(view);
            contentView = view;

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_creditPrice = (TextView) view.findViewById(R.id.tv_creditPrice);
            img_cover = (ImageView) view.findViewById(R.id.img_cover);
        }
    }

    public RecyclerViewAdapterGoods(List<GoodsInfo> goodsInfoList) {
        mGoodsInfoList = goodsInfoList;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewAdapterGoods.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

}
