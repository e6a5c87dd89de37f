/*
 * Fills shop list rows from AddonShopList items: convert writes the name with its id, the
 * description and a formatted distance, then loads a cover image through the xUtils image loader
 * into a rounded 120 dp square. The adapter also keeps a selected index, and changing it redraws
 * the rows.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import api.model.AddonShopList;

import com.lanvivik.lediaotong.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.ViewHolder;

public class ListViewAdapter_AddonShopList extends CommonAdapter<AddonShopList> {
    private int mSelect = -1;

    public ListViewAdapter_AddonShopList(Context context, List<AddonShopList> datas) {
        super(context, datas, R.layout.list_item_addon_shop);
    }

    /**
     * Stores the index, which starts at -1, and calls notifyDataSetChanged so all visible rows are
     * bound again.
     */
    public void changeSelectd(int select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        return itemView;
    }

    @Override
    public void convert(ViewHolder viewHolder, AddonShopList appMenu) {
        if (appMenu != null) {
            // Two decimals followed by the unit text, so a distance of 3.456 shows as 3.46
            // followed by the unit.
            String distance = String.format("%.2f公里", appMenu.getDistance());
            viewHolder.setText(R.id.tv_title, appMenu.getShopName() + "," + appMenu.getId())
                    .setText(R.id.tv_des, appMenu.getShopDesc())
                     .setText(R.id.tv_distance, distance);

            // The shop cover value becomes the aid query parameter of a fixed attachment address
            // that asks for a 120 by 120 image.
            String imgUrlNew = String.format("https://media.example/core/attachment/attachment/attach?aid=%s&width=120&height=120", appMenu.getShopCover());

            ImageView img = viewHolder.getView(R.id.img_cover);
            if (img != null) {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                // RGB_565 uses half the memory per pixel of ARGB_8888 and has no alpha; the 120 dp
                // size is converted to pixels for the current screen density.
                builder
                        .setConfig(Bitmap.Config.RGB_565)
                        .setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true)
                        .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120));

                ImageOptions options = builder.build();
                x.image().bind(img, imgUrlNew, options);
            }
        }
    }
}
