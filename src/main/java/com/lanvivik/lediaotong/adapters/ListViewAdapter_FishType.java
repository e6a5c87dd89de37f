/*
 * Binds each FishType into a list_item_fish_type row by putting its name into tv_title; a null
 * item is skipped and the recycled row keeps its previous text.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.FishType;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_FishType extends CommonAdapter<FishType> {
    public ListViewAdapter_FishType(Context context, List<FishType> datas){
        super(context,datas,R.layout.list_item_fish_type);
    }
    @Override
    public void convert(ViewHolder holder, FishType fishType) {

        if (fishType != null) {
            holder.setText(R.id.tv_title,fishType.getName());
        }
    }
}
