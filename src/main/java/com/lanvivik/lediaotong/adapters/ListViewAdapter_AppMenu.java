/*
 * Displays menu groups: each row shows the group title and, when the group has children, a nested
 * four-column grid of child entries whose taps are passed on through OnItemClickListener.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.model.AppMenu;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_AppMenu extends CommonAdapter<AppMenu> {
    public OnItemClickListener onItemClickListener;

    public ListViewAdapter_AppMenu(Context context, List<AppMenu> datas) {
        super(context, datas, R.layout.list_item_app_menu);
    }

    @Override
    public void convert(ViewHolder viewHolder, AppMenu appMenu) {
        if (appMenu != null) {
            viewHolder.setText(R.id.tv_title, appMenu.getTitle());

            List<AppMenu> appMenuList = appMenu.getChildren();

            // When the children list is null the nested RecyclerView is not touched, so a recycled
            // row keeps its previous grid.
            if (appMenuList != null) {
                RecyclerView rvContent = viewHolder.getView(R.id.recyclerview);

                // A new adapter and a new GridLayoutManager are made on every bind and replace
                // whatever the recycled row held.
                RecyclerViewAdapterAppmenu adapter = new RecyclerViewAdapterAppmenu(appMenuList);

                adapter.setOnItemClickListener(new RecyclerViewAdapterAppmenu.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The position indexes this group's own children list; a null child or an
                        // unset listener drops the tap.
                        AppMenu app = appMenuList.get(position);
                        if (app != null && onItemClickListener != null) {
                            onItemClickListener.onChildMenuClick(view, app, position);
                        }
                    }
                });

                rvContent.setLayoutManager(new GridLayoutManager(mContext, 4));
                rvContent.setAdapter(adapter);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {

        void onChildMenuClick(View view, AppMenu appMenu, int position);
    }
}
