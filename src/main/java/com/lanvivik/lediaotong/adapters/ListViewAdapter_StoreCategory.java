/*
 * Lists store categories by title only. changeSelectd records a selected index, starting from -1,
 * and calls notifyDataSetChanged so that visible rows are bound again.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import api.model.store.StoreCategory;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_StoreCategory extends CommonAdapter<StoreCategory> {
    private int mSelect = -1;

    public ListViewAdapter_StoreCategory(Context context, List<StoreCategory> datas) {
        super(context, datas, R.layout.list_item_store_category);
    }

    /**
     * Any index is accepted, including -1 or one outside the list; it is only stored and is never
     * checked against the data size.
     */
    public void changeSelectd(int select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        return view;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void convert(ViewHolder holder, StoreCategory item) {
        if (item != null) {
            holder.setText(R.id.tv_title, item.getTitle());
        }
    }
}
