/*
 * Lists report categories as checkbox rows that show each category's title. Each checkbox is
 * driven by the category's isChecked flag.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import api.model.ReportCategory;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_ReportCategory extends CommonAdapter<ReportCategory> {
    private int mSelect = -1;

    public ListViewAdapter_ReportCategory(Context context, List<ReportCategory> datas) {
        super(context, datas, R.layout.list_item_report_category);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        return view;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void convert(ViewHolder holder, ReportCategory item) {
        if (item != null) {
            // Only the title is shown; the category's other data is not bound into the row.
            holder.setText(R.id.tv_content, item.getTitle());

            CheckBox checkBox = holder.getView(R.id.checkbox);
            // Refreshed on every bind, so a reused row's checkbox matches this category rather
            // than an earlier one.
            checkBox.setChecked(item.isChecked());
        }
    }
}
