/*
 * Lists clauses as text rows, each with a checkbox. The checkbox state mirrors the clause's own
 * isChecked flag, so the checked state comes from the PunishClause objects rather than from the
 * row views.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import api.model.PunishClause;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_PunishClause extends CommonAdapter<PunishClause> {
    private int mSelect = -1;

    public ListViewAdapter_PunishClause(Context context, List<PunishClause> datas) {
        super(context, datas, R.layout.list_item_punish);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        return view;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void convert(ViewHolder holder, PunishClause item) {
        if (item != null) {
            holder.setText(R.id.tv_content, item.getContent());

            CheckBox checkBox = holder.getView(R.id.checkbox);
            // Set from the model on every bind, so a reused row shows this clause's state rather
            // than that of the clause last bound to it.
            checkBox.setChecked(item.isChecked());
        }
    }
}
