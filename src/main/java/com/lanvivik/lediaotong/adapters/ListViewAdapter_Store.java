/*
 * Lists stores with a title, a distance label and a cover loaded through Glide with rounded
 * corners. The distance label switches from metres to kilometres at 1000. When the distance is
 * exactly zero, the label falls back to the store's district followed by its township.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.widget.ImageView;

import api.model.store.Store;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_Store extends CommonAdapter<Store> {

    public ListViewAdapter_Store(Context context, List<Store> datas) {
        super(context, datas, R.layout.list_item_store);
    }

    @Override
    public void convert(ViewHolder holder, Store item) {
        if (item != null) {
            double distance = item.getDistance();
            String kmText = String.format("距离：%.2f公里", distance / 1000.0);
            String mText = String.format("距离：%d米", (int) distance);
            String noDis = "";
            // Both texts are built first, then one is chosen: 350 gives 距离：350米 and 2500 gives
            // 距离：2.50公里. The int cast truncates the metre value, so 999.9 shows 999米.
            if (distance < 1000.0) {
                noDis = mText;
            } else {
                noDis = kmText;
            }
            // A zero distance overrides either choice with the district and township joined with
            // no separator.
            if (0 == distance) {
                noDis = item.getDistrict() + item.getTownship();
            }

            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_distance, noDis);

            ImageView imageView = holder.getView(R.id.img_cover);

            //图片圆角
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners(50));

            String coverUrl = item.getCover();
            // Loads through the application context; Glide applies requestOptions, so the image
            // gets corners of radius 50.
            Glide.with(YSYApplication.getContext())
                    .load(coverUrl)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }
}
