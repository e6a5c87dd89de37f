/*
 * Shows the point passed in the lat and lng extras, replaces its coordinate text with a
 * reverse-geocoded address when one arrives, and saves the point with a title and remark through
 * Const.contentAdd. initData reads the extras before loadData starts the reverse geocode. The
 * geocode's answer fills the address and region fields, which btn_saveClick later posts. Until
 * that answer comes, the region fields stay null and the location text shows the coordinates.
 */
package com.lanvivik.lediaotong.collection;

import android.view.View;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import java.util.Locale;

import model.LocationInfo;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.amap.LocationUtils;

/**
 * Collects a map point (extras lat, lng) with a title and a remark, kept as a private check-in
 * (type 2) that CollectionListActivity lists.
 */
@ContentView(R.layout.activity_collection_content)
public class CollectionContentActivity extends BaseActivity {

    /**
     * Missing extras default to 0, so an intent without them gives the point 0,0.
     */
    double lat, lng;
    String address, province, city, district;

    @Override
    public void initView() {
        super.initView();
        setFormHead("收藏钓点");
    }

    @Override
    public void initData() {
        super.initData();
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        // Locale.US keeps a dot as the decimal sign in any device language. For example, lat 30.5
        // and lng 114.3 show as "30.500000,114.300000". tv_location starts as these coordinates
        // and is the fallback for the title and the address.
        mHolder.setText(R.id.tv_lat_lng, String.format(Locale.US, "纬度 %.6f，经度 %.6f", lat, lng))
                .setText(R.id.tv_location, String.format(Locale.US, "%.6f,%.6f", lat, lng));
    }

    @Override
    public void loadData() {
        super.loadData();
        LocationUtils.amapRegeo(lat, lng, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                bindRegion(LocationUtils.toLocationInfo(LocationUtils.regeocodeOf(response)));
            }
        });
    }

    private void bindRegion(LocationInfo info) {
        // A failed or empty reverse geocode keeps the coordinate text and leaves the region fields
        // null.
        if (info == null) {
            return;
        }
        address = info.getAddress();
        // Without an address the shown text stays as coordinates, but the region names below are
        // still taken.
        if (CommFun.notEmpty(address)) {
            mHolder.setText(R.id.tv_location, address);
        }
        province = info.getProvince();
        district = info.getDistrict();
        city = info.getCity();
    }

    @Event(R.id.btn_save)
    private void btn_saveClick(View view) {
        String location = mHolder.getViewText(R.id.tv_location);
        String title = mHolder.getViewText(R.id.et_title).trim();
        // An empty title falls back to the location text, which is the address or the coordinates.
        if (CommFun.isNullOrEmpty(title)) {
            title = location;
        }
        String remark = mHolder.getViewText(R.id.et_content).trim();
        PageData postData = new PageData();
        postData.put("type", 2);
        postData.put("isShare", 0);
        // The content is the title alone, or the title and the remark on two lines.
        postData.put("content", CommFun.isNullOrEmpty(remark) ? title : title + "\n" + remark);
        postData.put("latitude", lat);
        postData.put("longitude", lng);
        // Longitude comes first here: lat 30.5 and lng 114.3 give "114.3,30.5".
        postData.put("location", lng + "," + lat);
        postData.put("address", CommFun.notEmpty(address) ? address : location);
        postData.put("province", province);
        postData.put("city", city);
        postData.put("district", district);
        MessageBox.showWaitDialog(this, "正在保存...");
        ApiUtils.postRequest(Const.contentAdd, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                MessageBox.hideWaitDialog();
                // A 200 code closes the screen. Any other code shows the server message, and a
                // null response shows nothing.
                if (response != null && 200 == response.getCode()) {
                    MessageBox.show("收藏成功");
                    finish();
                } else if (response != null) {
                    MessageBox.show(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                MessageBox.show("保存失败，请稍后再试");
            }
        });
    }
}
