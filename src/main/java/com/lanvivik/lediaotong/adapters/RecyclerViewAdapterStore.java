/*
 * Shows stores as rows with title, a distance line and a cover image, one Store per row from the
 * list given to the constructor. RecyclerView inflates each row and attaches its click handler in
 * onCreateViewHolder, and onBindViewHolder fills it, picking the distance wording from the store's
 * distance value. Taps are forwarded to the optional OnItemClickListener with the row's layout
 * position.
 */
package com.lanvivik.lediaotong.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.model.store.Store;

import com.bumptech.glide.Glide;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

/**
 * 商家（商城）结构
 *
 */
public class RecyclerViewAdapterStore extends RecyclerView.Adapter<RecyclerViewAdapterStore.ViewHolder> {
    public static final int BANNER = 0;
    public static final int GOODS = 1;

    /**
     * Held by reference and must be non-null, as getItemCount reads its size directly.
     */
    private List<Store> mStoreList;
    public OnItemClickListener onItemClickListener;

    @Override
    public RecyclerViewAdapterStore.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_store, parent, false);
        RecyclerViewAdapterStore.ViewHolder holder = new RecyclerViewAdapterStore.ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when tapped, so it matches the store the recycled
                    // holder now shows.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterStore.ViewHolder holder, int position) {
        Store store = mStoreList.get(position);
        // A null entry skips binding, leaving the recycled row's old title, distance and image in
        // place.
        if (store != null) {
            // 文本字段
            holder.tv_title.setText(store.getTitle());
            holder.tv_content.setText(store.getTitle());

            double distance = store.getDistance();
            // The value is divided by 1000 for the 公里 text and shown to two decimals, so 2345
            // becomes "距离：2.35公里".
            String distanceStr = String.format("距离：%.2f公里", distance/1000);
            // Below 1000 the kilometre text is replaced by whole metres, and the int cast drops
            // the fraction, so 850.7 becomes "距离：850米".
            if(distance < 1000)
                distanceStr = String.format("距离：%d米", (int)distance);
            // This check comes last so it overrides the metre text chosen just before; a distance
            // of exactly 0 shows the district followed by the township instead of any distance.
            if( 0 == distance)
                distanceStr = store.getDistrict() + store.getTownship();
            holder.tv_distance.setText(distanceStr);

            String url = store.getCover();
            // Glide loads the cover asynchronously using the application context rather than the
            // hosting screen.
            Glide.with(YSYApplication.getContext()).load(url).into(holder.img_cover);
        }
    }

    @Override
    public int getItemCount() {
        return mStoreList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        TextView tv_title;              // 标题
        TextView tv_content;            // 描述
        TextView tv_creditPrice;        // 积分价格
        TextView tv_stockCount;         // 库存
        TextView tv_distance;           // 距离
        ImageView img_cover;            // 封面

        public ViewHolder(View view) {
            super(view);
            contentView = view;

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_creditPrice = (TextView) view.findViewById(R.id.tv_creditPrice);
            tv_stockCount = (TextView) view.findViewById(R.id.tv_stockCount);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            img_cover = (ImageView) view.findViewById(R.id.img_cover);
        }
    }

    public RecyclerViewAdapterStore(List<Store> storeList) {
        mStoreList = storeList;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewAdapterStore.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

}
