/*
 * Renders saved addresses: convert fills in the receiver, phone and address parts, shows the
 * default tag only for default entries, and sends taps on the edit icon to a listener set through
 * setOnItemClickListener.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;

import api.model.Address;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_Address extends CommonAdapter<Address> {
    /**
     * Read when the click happens, not when the row is bound, so a listener set after rows are
     * drawn still gets taps; while it is null, taps are ignored.
     */
    public OnItemClickListener onItemClickListener;

    public ListViewAdapter_Address(Context context, List<Address> datas) {
        super(context, datas, R.layout.list_item_address);
    }

    @Override
    public void convert(ViewHolder viewHolder, final Address address) {
        if (address != null) {

            String province = address.getProvince();
            String city = address.getCity();
            String area = address.getArea();


            // For the four listed province names the city is blanked, so tv_city shows nothing
            // while the province and area views still show their raw values.
            if ("北京市".equals(province) || "上海市".equals(province)
                    || "天津市".equals(province) || "重庆市".equals(province)) {
                city = "";
            }

            String areaInfo = String.format("%s%s%s", province, city, area);

            int isDefault = address.getIsDefault();

            viewHolder.setText(R.id.tv_receiver, address.getReceiver())
                    .setText(R.id.tv_mobile, address.getMobile())
                    .setText(R.id.tv_province, address.getProvince())
                    .setText(R.id.tv_city, city)
                    .setText(R.id.tv_area, address.getArea())
                    .setText(R.id.tv_address, address.getAddr());

            View imgEdit = viewHolder.getView(R.id.img_edit);
            // A new listener is attached on every bind and captures the final address parameter,
            // so a recycled row reports the item it was last bound to.
            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(address);
                    }
                }
            });

            // Only 0 hides the default tag; any other value, such as 1 or -1, shows it.
            if (isDefault == 0){
                viewHolder.setVisibility_GONE(R.id.tv_default);
            }else{
                viewHolder.setVisibility_VISIBLE(R.id.tv_default);
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(Address address);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
