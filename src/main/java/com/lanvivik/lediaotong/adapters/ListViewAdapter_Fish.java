/*
 * Binds FishInfo entries into list_item_fish rows. convert fills the name, alias, Chinese alias
 * and description text views. When the row has an img_fish view, it also loads the fish picture
 * through xUtils as a rounded, center-cropped request sized to 120dp square.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import api.model.FishInfo;

import com.lanvivik.lediaotong.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.ViewHolder;

public class ListViewAdapter_Fish extends CommonAdapter<FishInfo> {
    public ListViewAdapter_Fish(Context context, List<FishInfo> datas) {
        super(context, datas, R.layout.list_item_fish);
    }
    @Override
    public void convert(ViewHolder holder, FishInfo fishInfo) {
        if (fishInfo != null) {
            holder.setText(R.id.tv_title,fishInfo.getName())
                    .setText(R.id.tv_alias, fishInfo.getAlias())
                    .setText(R.id.tv_aliasCh, fishInfo.getAliasch())
                    .setText(R.id.tv_des, fishInfo.getDescription1())
            ;
        }
        // The early return keeps a null item away from the URL building below, so a recycled row
        // keeps whatever text and image it showed last.
        if (fishInfo == null) {
            return;
        }
        // The name from getImgname is appended to a fixed image folder as it stands.
        String url="https://www.17diaoyu.com/fish_baike/img/"+fishInfo.getImgname();
        ImageView imageView=holder.getView(R.id.img_fish);
        if(imageView!=null){
            ImageOptions.Builder builder= new ImageOptions.Builder();
            // RGB_565 drops alpha to use two bytes per pixel, and the radius of 20 is in pixels
            // per the inline note. The placeholder is fitted inside the view while the loaded
            // image is cropped to fill it.
            builder.setConfig(Bitmap.Config.RGB_565).setRadius(20/*圆角 单位像素*/)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setUseMemCache(true);
            // dip2px turns 120dp into pixels for the current screen density, e.g. 360 px on a
            // density-3.0 screen.
            builder.setSize(DensityUtil.dip2px(120),DensityUtil.dip2px(120));

            ImageOptions imageOptions=builder.build();
            x.image().bind(imageView, url, imageOptions);
        }
    }
}
