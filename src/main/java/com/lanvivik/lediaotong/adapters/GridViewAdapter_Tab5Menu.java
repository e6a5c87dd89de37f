/*
 * Binds AppMenu items to grid cells of the grid_item_tab5_menu layout: CommonAdapter supplies the
 * ViewHolder and the item, and convert writes the menu title and passes the icon address to Glide.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.widget.ImageView;

import api.model.AppMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

import utils.ViewHolder;

public class GridViewAdapter_Tab5Menu extends CommonAdapter<AppMenu> {

    public GridViewAdapter_Tab5Menu(Context context, List<AppMenu> datas) {
        super(context, datas, R.layout.grid_item_tab5_menu);
    }

    @Override
    public void convert(ViewHolder viewHolder, AppMenu appMenu) {
        if (appMenu != null) {
            viewHolder.setText(R.id.tv_title, appMenu.getTitle());
        }

        // Like the title, the icon load runs only when appMenu is not null.
        ImageView imgIcon = viewHolder.getView(R.id.img_icon);
        if (appMenu != null) {
            // Glide is given the application context rather than the adapter's context, so the
            // request follows the application's lifetime; the empty RequestOptions adds no
            // transformation.
            Glide.with(YSYApplication.getContext()).load(appMenu.getIcon()).apply(new RequestOptions()).into(imgIcon);
        }
    }
}
