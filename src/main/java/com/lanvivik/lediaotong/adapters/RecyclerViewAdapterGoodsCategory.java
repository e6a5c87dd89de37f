/*
 * Lists goods categories as rows that show only the category title, one GoodsCategory per row from
 * the list given to the constructor. RecyclerView inflates a row and attaches its click handler in
 * onCreateViewHolder, fills the title in onBindViewHolder and takes the row count from
 * getItemCount. Taps go to the optional OnItemClickListener together with the row's layout
 * position.
 */
package com.lanvivik.lediaotong.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.model.mall.GoodsCategory;

import com.lanvivik.lediaotong.R;

import java.util.List;

/**
 * 商品类别（积分商城）结构
 *
 */
public class RecyclerViewAdapterGoodsCategory extends RecyclerView.Adapter<RecyclerViewAdapterGoodsCategory.ViewHolder> {
    /**
     * Held by reference and must be non-null, since getItemCount reads its size directly; edits to
     * the list appear only after the adapter is notified.
     */
    private List<GoodsCategory> mGoodsCategoryList;
    public OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterGoodsCategory.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_goods_category, parent, false);
        RecyclerViewAdapterGoodsCategory.ViewHolder holder = new RecyclerViewAdapterGoodsCategory.ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the row is tapped, not when the holder is made, so
                    // it stays correct after the holder is recycled to another row.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterGoodsCategory.ViewHolder holder, int position) {
        GoodsCategory category = mGoodsCategoryList.get(position);
        // For a null entry the title is left untouched and keeps whatever text the recycled row
        // showed last.
        if (category != null) {
            // 文本字段
            holder.tv_title.setText(category.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mGoodsCategoryList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            contentView = view;
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    public RecyclerViewAdapterGoodsCategory(List<GoodsCategory> goodsCategoryList) {
        mGoodsCategoryList = goodsCategoryList;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewAdapterGoodsCategory.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

}
