/*
 * Shows each MenuInfo as a list_item_menu_info row holding its icon image and title text.
 */
package adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import com.lanvivik.lediaotong.R;

import java.util.List;

import model.MenuInfo;

import utils.ViewHolder;

public class ListViewAdapterMenuInfo extends CommonAdapter<MenuInfo> {

    public ListViewAdapterMenuInfo(Context context, List<MenuInfo> mList) {
        super(context, mList, R.layout.list_item_menu_info);
    }

    @Override
    public void convert(ViewHolder holder, MenuInfo item) {
        // A null item skips binding, so the row's views stay as ViewHolder.get returned them.
        if (item != null) {
            holder.setImageResource(R.id.img_icon, item.getIcon())
                    .setText(R.id.tv_title, item.getTitle());
        }
    }
}
