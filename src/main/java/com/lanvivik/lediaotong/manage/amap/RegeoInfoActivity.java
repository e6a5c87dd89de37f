/*
 * Shows the address details for a point. initData reads "lat" and "lng" from the intent and shows
 * them, and loadData asks the server to reverse-geocode the point through LocationUtils while a
 * wait dialog shows. On server code 200, the response data is parsed as RegeoInfo and bindRegeo
 * fills in the address, its parts and a list of nearby roads.
 */
package com.lanvivik.lediaotong.manage.amap;

import android.content.Intent;

import api.ApiCallBack;
import api.model.Response;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.amap.Roads;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import java.util.List;

import org.xutils.view.annotation.ContentView;

import utils.amap.LocationUtils;

/**
 * Address details of a point (extras "lat", "lng"), from the server's AMap reverse geocoding.
 */
@ContentView(R.layout.activity_regeo_info)
public class RegeoInfoActivity extends BaseActivity {
    /**
     * Both stay 0 when the extras are missing, and the request is still sent with those values.
     */
    double lat = 0;
    double lng = 0;

    @Override
    public void initView() {
        super.initView();
        setFormHead("位置信息");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        // Longitude comes first: lat 30.5 with lng 114.3 shows "114.3,30.5".
        mHolder.setText(R.id.tv_lnglat, String.format("%s,%s", lng, lat));
    }

    @Override
    public void loadData() {
        super.loadData();
        amapRegeo();
    }

    private void amapRegeo() {
        MessageBox.showWaitDialog(this, "正在获取位置信息");
        LocationUtils.amapRegeo(lat, lng, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, Response response) {
                super.onSuccess(status, response);
                MessageBox.hideWaitDialog();
                // The dialog is hidden in every case. A null response shows no message, and a code
                // other than 200 shows the server's message.
                if (response != null && 200 == response.getCode()) {
                    bindRegeo(response.getDataVO(RegeoInfo.class));
                } else if (response != null) {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    private void bindRegeo(RegeoInfo regeoInfo) {
        // This is a second check, inside the data, after the server's code 200. Only infocode
        // "10000" goes on; anything else, or data that failed to parse, shows the not-found
        // message.
        if (regeoInfo == null || !"10000".equals(regeoInfo.getInfocode())) {
            MessageBox.show("未获取到位置信息");
            return;
        }
        Regeocode regeocode = regeoInfo.getRegeocode();
        // Without a regeocode, every field keeps its layout text, including the roads line.
        if (regeocode == null) {
            return;
        }
        mHolder.setText(R.id.tv_formatted_address, regeocode.getFormatted_address());

        AddressComponent component = regeocode.getAddressComponent();
        if (component != null) {
            List<String> cities = component.getCity();
            // The city comes as a list, and only its first entry is shown. A null or empty list
            // shows "".
            String city = cities != null && cities.size() > 0 ? cities.get(0) : "";
            mHolder.setText(R.id.tv_province, component.getProvince())
                    .setText(R.id.tv_city, city)
                    .setText(R.id.tv_district, component.getDistrict())
                    .setText(R.id.tv_township, component.getTownship())
                    .setText(R.id.tv_adcode, component.getAdcode())
                    .setText(R.id.tv_towncode, component.getTowncode());
        }

        // 附近道路，每行一条
        StringBuilder sb = new StringBuilder();
        List<Roads> roads = regeocode.getRoads();
        if (roads != null) {
            for (Roads road : roads) {
                // A null road is skipped, so it adds neither a line nor a separator.
                if (road == null) {
                    continue;
                }
                // A newline goes before each road after the first, so the text never ends with a
                // newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(road.getName());
                // The bracket is added when either part exists, and a missing part is left blank.
                // For example, direction "东" with a null distance gives "Road A（东 米）".
                if (road.getDirection() != null || road.getDistance() != null) {
                    sb.append(String.format("（%s %s米）", road.getDirection() == null ? "" : road.getDirection(),
                            road.getDistance() == null ? "" : road.getDistance()));
                }
            }
        }
        // "无" is shown when no road was added.
        mHolder.setText(R.id.tv_roads, sb.length() > 0 ? sb.toString() : "无");
    }
}
