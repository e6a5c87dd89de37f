/*
 * Binds CircleGroup entries into list_item_mag_circle_group rows. It sets the name and description
 * and loads the cover from the icon thumbnail URL through ViewHolder.setImageURL; null items are
 * skipped.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.magapp.CircleGroup;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_MagCircleGroup extends CommonAdapter<CircleGroup> {
    public ListViewAdapter_MagCircleGroup(Context context, List<CircleGroup> datas) {
        super(context, datas, R.layout.list_item_mag_circle_group);
    }
    @Override
    public void convert(ViewHolder holder, CircleGroup item) {

        if (item != null) {
            holder.setText(R.id.tv_name,item.getName())
                    .setText(R.id.tv_des,item.getDes())
            ;

            // No fallback image is set here, so what an empty URL shows depends on setImageURL.
            holder.setImageURL(R.id.img_cover,item.getIcon_tburl(),60,60,20);
        }
    }
}
