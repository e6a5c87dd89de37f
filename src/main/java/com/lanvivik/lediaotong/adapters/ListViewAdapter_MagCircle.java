/*
 * Binds CircleInfo entries into list_item_mag_circle rows. It sets the name and short description
 * and loads the cover from the icon thumbnail URL through ViewHolder.setImageURL; null items are
 * skipped.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.magapp.CircleInfo;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_MagCircle extends CommonAdapter<CircleInfo> {
    public ListViewAdapter_MagCircle(Context context, List<CircleInfo> datas) {
        super(context, datas, R.layout.list_item_mag_circle);
    }
    @Override
    public void convert(ViewHolder holder, CircleInfo item) {

        if (item != null) {
            holder.setText(R.id.tv_name,item.getName())
                    .setText(R.id.tv_des,item.getSimple_des())
            ;

            // No fallback image is set here, so what an empty URL shows depends on setImageURL.
            holder.setImageURL(R.id.img_cover,item.getIcon_tburl(),60,60,20);
        }
    }
}
