/*
 * Shows one point on the AMap and lets the user navigate to it in an installed map app. onCreate
 * reads the point from the intent extras. When there is a point, showPoint puts a marker and the
 * camera on it; otherwise showMyLocation waits for the first usable fix, makes it the point and
 * asks the app server for its address. lat, lng, title and address are shared state. bindPointText
 * renders them and shows the navigate button only while hasPoint holds; it runs again after the
 * fix and after the address lookup. The navigate button hands the current point to a chooser
 * dialog, and each choice builds an intent URI from it.
 */
package com.lanvivik.lediaotong.amap;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import api.ApiCallBack;
import api.model.Response;
import api.model.amap.Regeocode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.util.AMapUtil;

import custom_view.MessageBox;
import custom_view.dialog.NavigationDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.PackageManagerUtil;
import utils.amap.LocationUtils;

/**
 * Shows one point on the AMap with a marker, its title and address, and offers navigation to it.
 * Extras: lat, lng (double), title, address. Without a point the map shows the current position.
 */
@ContentView(R.layout.activity_amap)
public class AmapActivity extends BaseMapViewActivity {

    private Marker mMarker;

    /**
     * Read with a default of 0, so missing extras leave 0,0, which hasPoint treats as no point.
     */
    double lat, lng;
    String title, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        title = intent.getStringExtra("title");
        address = intent.getStringExtra("address");

        mAmap.getUiSettings().setZoomControlsEnabled(true);
        mAmap.getUiSettings().setScaleControlsEnabled(true);

        // Only both coordinates at exactly 0 count as no point: lat 0 with lng 106.5 still gets a
        // marker.
        if (hasPoint()) {
            showPoint();
        } else {
            showMyLocation();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead(CommFun.notEmpty(title) ? title : "地图");
        bindPointText();
    }

    private boolean hasPoint() {
        return lat != 0 || lng != 0;
    }

    private void showPoint() {
        LatLng latLng = new LatLng(lat, lng);
        mMarker = mAmap.addMarker(new MarkerOptions().position(latLng).title(title).snippet(address));
        mMarker.showInfoWindow();
        // Zoom 15 centres the camera on the marker as soon as it is placed.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * One fix of the map's own location layer; it becomes the point shown, and its address is
     * looked up on the app server.
     */
    private void showMyLocation() {
        requestLocationPermission();
        startMyLocation(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // A null fix or one at exactly 0,0 is skipped, so the map keeps its start position
                // until a real fix arrives.
                if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
                    return;
                }
                lat = location.getLatitude();
                lng = location.getLongitude();
                title = "当前位置";
                showPoint();
                bindPointText();
                // showPoint has already set the marker snippet, so the looked-up address reaches
                // only the text views through bindPointText.
                amapRegeo();
            }
        });
    }

    private void bindPointText() {
        // A null title or address is shown as an empty string.
        mHolder.setText(R.id.tv_title, CommFun.notEmpty(title) ? title : "")
                .setText(R.id.tv_address, CommFun.notEmpty(address) ? address : "");
        // The button follows hasPoint, so before a fix there is nothing to navigate to;
        // btn_navigateClick still checks again.
        if (hasPoint()) {
            mHolder.setVisibility_VISIBLE(R.id.btn_navigate);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_navigate);
        }
    }

    /** The point's address from the app server, when it has one. */
    private void amapRegeo() {
        LocationUtils.amapRegeo(lat, lng, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                Regeocode regeocode = LocationUtils.regeocodeOf(response);
                // An empty or missing formatted address leaves the current address in place.
                if (regeocode != null && CommFun.notEmpty(regeocode.getFormatted_address())) {
                    address = regeocode.getFormatted_address();
                    bindPointText();
                }
            }
        });
    }

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        if (!hasPoint()) {
            return;
        }
        // The name falls back to a fixed label when there is no title, so every URI gets a
        // destination name.
        final String name = CommFun.notEmpty(title) ? title : "目的地";
        NavigationDialog dialog = new NavigationDialog(this);
        dialog.setDialogListener(new NavigationDialog.DialogListener() {
            @Override
            public void onGaodeMapClick() {
                // The name is URI-encoded here because startGaodeNavi puts the title into its URI
                // unchanged.
                AMapUtil.startGaodeNavi(AmapActivity.this, Uri.encode(name), lat, lng);
            }

            @Override
            public void onBaiduMapClick() {
                // AMap points are GCJ-02.
                openMapApp(PackageManagerUtil.haveBaiduMap(), "您尚未安装百度地图",
                        "baidumap://map/direction?destination=" + lat + "," + lng
                                + "&coord_type=gcj02&mode=driving&src=乐钓通");
            }

            @Override
            public void onTencentMapClick() {
                // This choice URI-encodes the name and appends the coordinates as lat,lng after
                // it.
                openMapApp(PackageManagerUtil.haveTencentMap(), "您尚未安装腾讯地图",
                        "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name)
                                + "&tocoord=" + lat + "," + lng + "&referer=乐钓通");
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
    }

    /**
     * The installed flag is checked first; without the app only the given message is shown and no
     * intent starts.
     */
    private void openMapApp(boolean installed, String notInstalledMsg, String uri) {
        if (!installed) {
            MessageBox.show(notInstalledMsg);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }
}
