/*
 * Binds AnglingSite items to list rows: the site name, slogan and description go to three text
 * views, then the cover is fetched through the xUtils image loader from an attachment address
 * built from the cover id.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import api.model.AnglingSite;

import com.lanvivik.lediaotong.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.ViewHolder;

public class ListViewAdapter_AnglingSite extends CommonAdapter<AnglingSite> {


    public ListViewAdapter_AnglingSite(Context context, List<AnglingSite> datas) {
        super(context, datas, R.layout.list_item_angling_site);
    }

    @Override
    public void convert(ViewHolder viewHolder, AnglingSite appMenu) {
        if (appMenu != null) {
            viewHolder.setText(R.id.tv_title, appMenu.getSiteName())
                    .setText(R.id.tv_slogan, appMenu.getSlogan())
                    .setText(R.id.tv_des, appMenu.getDes());
        }

        // A null item has no cover URL, so the row stops here.
        if (appMenu == null) {
            return;
        }
        // The cover id becomes the aid query parameter, and the address asks for a 120 by 120
        // image, the same as the 120 dp view size set below.
        String imgUrlNew = String.format("https://media.example/core/attachment/attachment/attach?aid=%s&width=120&height=120", appMenu.getCoverUrl());

        ImageView img = viewHolder.getView(R.id.img_cover);
        // Layouts without img_cover skip the image load instead of failing; the options give
        // RGB_565 decoding, a corner radius of 20, center-crop scaling and memory caching.
        if (img != null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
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
