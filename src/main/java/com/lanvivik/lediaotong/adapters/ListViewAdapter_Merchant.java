/*
 * Lists merchants with a title, a description, a distance in kilometres and a rounded cover image.
 * The distance is divided by 1000 and shown with two decimals. The cover is turned into an image
 * URL before ViewHolder.setImageURL loads it. changeSelectd stores a selected index and asks the
 * list to redraw.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import api.model.Merchant;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_Merchant extends CommonAdapter<Merchant> {

    /**
     * Selected index; it stays -1 until changeSelectd is called.
     */
    private int mSelect = -1;

    public ListViewAdapter_Merchant(Context context, List<Merchant> datas) {
        super(context, datas, R.layout.list_item_merchant);
    }

    /**
     * Stores the selection and calls notifyDataSetChanged so that the visible rows are bound
     * again.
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
    public void convert(ViewHolder holder, Merchant item) {
        if (item != null) {
            // For example, a distance of 1234 becomes 1.23公里. String.format here uses the default
            // locale, which is what the DefaultLocale suppression covers.
            String km = String.format("%.2f公里", item.getDistance() / 1000.0);
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_des, item.getDes());
            holder.setText(R.id.tv_distance, km);
            String imgId = item.getCover();
            // Display size and corner radius passed to setImageURL. The attachment URL built below
            // asks for its own 200 by 200 size independently of these.
            int width = 100;
            int height = 100;
            int boderRadius = 20;
            String imgUrl;
            // a numeric cover is an attachment id, otherwise it is already a URL
            if (CommFun.isNumber(imgId)) {
                imgUrl = String.format("https://media.example/core/attachment/attachment/attach?aid=%s&width=200&height=200", imgId);
            } else {
                imgUrl = imgId;
            }
            holder.setImageURL(R.id.img_cover, imgUrl, width, height, boderRadius);
        }
    }
}
