/*
 * Shows a satellite map with traffic and the device location dot, and lets a signed-in user open a
 * note form by long-pressing a point, or open content and note lists from buttons; signed-out
 * users go to the login screen instead. Each location fix is parsed into address fields that are
 * shown on screen and saved to shared preferences, and its coordinates are sent as a "lng,lat"
 * string to the presenter for reverse geocoding. That lookup's result returns through
 * regeoCallback and can overwrite the location, province and district labels. The tools button
 * starts a distance mode: each map tap drops a marker and draws a line from the previous tap,
 * labelled with the running total. The MapView must get every lifecycle call, with onCreate before
 * initMap reads its map.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;

import base.mvp.MVPBaseActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.util.AMapUtil;
import com.lanvivik.lediaotong.content.ContentListActivity;
import com.lanvivik.lediaotong.fish_note.FishNoteAddActivity;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.AppData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;

/**
 * The activity is its own view interface, so the presenter it creates can call regeoCallback on
 * it; mContentView and mHolder are not declared here, so they come from the base activity.
 */
@ContentView(R.layout.activity_fish_amap)
public class FishAMapActivity extends MVPBaseActivity<FishMapViewInterface, FishMapPresenter> implements FishMapViewInterface {
    private static final String TAG = "FishAMapActivity";
    @ViewInject(R.id.map)
    private MapView mMapView;
    /**
     * Null until initMap runs; btn_toolsClick checks it before use.
     */
    public AMap mAmap;

    private UiSettings mUiSettings;

    @Override
    protected FishMapPresenter createPresenter() {
        return new FishMapPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous, so map setup below goes ahead whether or not the
        // user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        }

        mMapView = mContentView.findViewById(R.id.map);
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);// 此方法必须重写
        }

        // initMap reads the map from mMapView, so it must run after mMapView.onCreate above.
        initMap();
    }

    // 生命周期管理接口
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    // 生命周期管理接口
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();// 此方法必须重写
        }
    }

    // 生命周期管理接口
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();// 此方法必须重写
        }
    }

    // 生命周期管理接口
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();// 此方法必须重写
        }
    }

    private void initMap() {
        mAmap = mMapView.getMap();
        mUiSettings = mAmap.getUiSettings();
        // 缩放控件
        mUiSettings.setZoomControlsEnabled(true);
        // 比例尺
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setLogoPosition(0);
        //自定义高德地图 定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        mAmap.setMyLocationStyle(myLocationStyle);
        // 重庆
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.564995279250894, 106.58959855053709), 13));
        mAmap.setTrafficEnabled(true);
        mAmap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必需设置。
        // Turning location on is what starts the fixes delivered to the listener registered below.
        mAmap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认为false。
        mAmap.setMapType(AMap.MAP_TYPE_SATELLITE);
        mAmap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Long-press is gated on login: without it the user only reaches the login screen
                // and the pressed point is dropped.
                if (!AppData.isLogin()){
                    startActivity(new Intent(FishAMapActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(FishAMapActivity.this, FishNoteAddActivity.class);
                    // Coordinates travel as double extras under "lat" and "lng", so the receiving
                    // screen must read them as doubles.
                    intent.putExtra("lat", latLng.latitude);
                    intent.putExtra("lng", latLng.longitude);
                    startActivity(intent);
                }
            }
        });
        mAmap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            /**
             * 定位回调监听
             *
             * @param location 位置信息类
             */
            @Override
            public void onMyLocationChange(Location location) {
                // A null location counts as a failed fix and is only logged in the else branch.
                if (location != null) {
                    String locationInfo = location.toString();
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();

                    // A fix with a latitude or longitude of exactly zero returns here, before
                    // anything is stored, shown or geocoded.
                    if (0.0 == lat || 0.0 == lng) {
                        return;
                    }
                    if (CommFun.notEmpty(lat) && CommFun.notEmpty(lng)) {
                        // Longitude goes first: latitude 29.56 with longitude 106.59 becomes
                        // "106.59,29.56".
                        String locationStr = String.format("%s,%s", lng, lat);
                        mPresenter.amapRegeo(locationStr);
                    }
                    // These fields and the shared preferences keep the latest fix; the preferences
                    // hold it as text, such as "29.56".
                    mLat = lat;
                    mLng = lng;
                    CommFunAndroid.setSharedPreferences("lat", lat + "");
                    CommFunAndroid.setSharedPreferences("lng", lng + "");
                    // The raw coordinates are shown first; an "address" item below or a later
                    // geocoding result replaces them.
                    mHolder.setText(R.id.tv_location, "" + location.getLatitude() + "," + location.getLongitude());
                    // 位置信息以 "#" 分隔，每项为 key=value
                    String[] arr = locationInfo.split("#");
                    if (arr != null) {
                        for (int i = 0; i < arr.length; i++) {
                            String itemStr = arr[i];
                            Log.i(TAG, "onMyLocationChange: itemStr：" + itemStr);
                            // The split is on every "=", and only the second piece is kept, so a
                            // value that itself contains "=" is cut short; an item with no "="
                            // gets an empty value.
                            String[] itemArr = itemStr.split("=");
                            String key = itemArr[0];
                            String value = itemArr.length > 1 ? itemArr[1] : "";
                            if ("address".equals(key)) {
                                address = value;
                                mHolder.setText(R.id.tv_location, address);
                            }
                            if ("province".equals(key)) {
                                province = value;
                                mHolder.setText(R.id.tv_province, province);
                            }
                            if ("city".equals(key)) {
                                city = value;
                                mHolder.setText(R.id.tv_city, city);
                            }
                            if ("district".equals(key)) {
                                district = value;
                                mHolder.setText(R.id.tv_district, district);
                            }
                            // adCode is stored but not shown on screen.
                            if ("adCode".equals(key)) {
                                adCode = value;
                            }
                        }

                        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
                    }

                    Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
                    // The extras only feed the log; Bundle.getInt returns 0 for a missing key.
                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        int errorCode = bundle.getInt("errorCode");
                        String errorInfo = bundle.getString("errorInfo");
                        // 定位类型，可能为GPS WIFI等
                        int locationType = bundle.getInt("locationType");
                        Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
                    } else {
                        Log.e("amap", "定位信息， bundle is null ");
                    }

                } else {
                    Log.e("amap", "定位失败");
                }
            }
        });

    }

    /**
     * Last fix and its parsed address parts, written by the location listener.
     */
    double mLat, mLng;
    String address = "";
    String province = "";
    String city = "";
    String district = "";
    String adCode = "";

    /**
     * Distance-mode state: the previous tap and the running total in meters, both reset by
     * btn_toolsClick.
     */
    private LatLng latLngLastClick;
    private List<LatLng> latLngDistanceList;
    private float totalDistance = 0.0f;

    @Event(R.id.btn_tools)
    private void btn_toolsClick(View v) {
        if (mAmap == null) {
            return;
        }
        // Each press starts a new measurement from zero, with no previous point.
        latLngDistanceList = new ArrayList<>();
        latLngLastClick = null;
        totalDistance = 0.0f;
        // Clearing the map removes markers and lines from any earlier measurement.
        mAmap.clear();
        MessageBox.show("点击地图测距");

        // 设置点击监听事件
        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                String address = "起点";
                String desc = "";
                if (latLngLastClick != null) {
                    // get直线距离
                    float distance = AMapUtils.calculateLineDistance(latLng, latLngLastClick);
                    totalDistance += distance;
                    // The label shows the cumulative total, not the segment: taps A, B at 300 m,
                    // then C 200 m further label B with 300 and C with 500.
                    address = AMapUtil.getFriendlyDistance(totalDistance);
                    desc = "直线距离";
                    // 上一次点击 和 这一次点击，两个点画线
                    List<LatLng> lineList = new ArrayList<>();
                    lineList.add(latLngLastClick);
                    lineList.add(latLng);

                    // 覆盖对象构建
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .addAll(lineList)
                            .width(10)
                            .color(Color.argb(255, 2, 6, 239));
                    mAmap.addPolyline(polylineOptions);
                }

                // 添加一个图标
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title(address)
                        .snippet(desc)
                        .setFlat(true);
                // Every tap gets a marker; the first is titled as the start point and has an empty
                // snippet.
                Marker marker = mAmap.addMarker(markerOptions);
                marker.showInfoWindow();
                // The current tap becomes the start of the next segment only after this segment is
                // drawn.
                latLngLastClick = latLng;
            }
        });

    }

    @Event(R.id.btn_publish_content)
    private void btn_publish_contentClick(View v) {
        // Same login gate as the long-press: signed-out users only reach the login screen.
        if (!AppData.isLogin()){
            startActivity(new Intent(FishAMapActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(FishAMapActivity.this, ContentListActivity.class));
        }
    }

    @Event(R.id.btn_collection)
    private void btn_collectionClick(View v) {
        if (!AppData.isLogin()){
            startActivity(new Intent(FishAMapActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(FishAMapActivity.this, FishNoteListActivity.class));
        }
    }

    @Override
    public void regeoCallback(RegeoInfo regeoInfo) {
        bindRegeoInfo(regeoInfo);
    }

    private void bindRegeoInfo(RegeoInfo info){
        // Labels change only for a non-null result whose info code is "10000"; otherwise the text
        // from the location listener stays.
        if (info != null && "10000".equals(info.getInfocode())) {
            Regeocode regeocode = info.getRegeocode();
            if (regeocode != null) {
                String formatted_address = regeocode.getFormatted_address();
                mHolder.setText(R.id.tv_location, formatted_address);
                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (addressComponent != null) {
                    // These locals shadow the fields of the same name, so only the labels change
                    // here, not the stored province and district.
                    String province = addressComponent.getProvince();
                    String district = addressComponent.getDistrict();
                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, district);
                }
                // The formatted address is saved only on the path that reached this line.
                CommFunAndroid.setSharedPreferences("formatted_address", formatted_address);
            }
        }
    }
}
