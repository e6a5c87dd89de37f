package com.lanvivik.lediaotong.amap;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import api.ApiCallBack;
import api.model.Response;
import api.model.amap.AddressComponent;
import api.model.amap.Regeocode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.amap.LocationUtils;

/**
 * Picks a point on the AMap: the current position at first, then wherever the user taps. The
 * point is reverse-geocoded on the app server. Confirming returns result code 1 with lat, lng
 * (double) and title, city, adName, snippet (never null; callers show city+adName+snippet+title).
 */
@ContentView(R.layout.activity_amap_choose_location)
public class AmapChooseLocationActivity extends BaseMapViewActivity {

    /**
     * Callers compare against 1, not against Activity.RESULT_OK.
     */
    private static final int RESULT_LOCATION = 1;

    private Marker mMarker;

    private LatLng mPoint;
    /**
     * All four start as empty strings, so the result extras are never null.
     */
    private String title = "";
    private String city = "";
    private String adName = "";
    private String snippet = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestLocationPermission();
        initMap();
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("选择位置");
        mHolder.setText(R.id.tv_title, "正在定位...").setText(R.id.tv_address, "点击地图可选择其他位置");
    }

    private void initMap() {
        mAmap.getUiSettings().setZoomControlsEnabled(true);
        mAmap.getUiSettings().setMyLocationButtonEnabled(true);
        // One fix of the map's location layer; the camera moves there.
        startMyLocation(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // The fix is the default only while the user has not tapped a point.
                if (mPoint == null && location != null
                        && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
                    choosePoint(new LatLng(location.getLatitude(), location.getLongitude()));
                    mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPoint, 16));
                }
            }
        });
        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                choosePoint(latLng);
            }
        });
    }

    private void choosePoint(LatLng latLng) {
        mPoint = latLng;
        // Until the address arrives the title is the coordinates with six decimals, dot-separated
        // whatever the locale: 29.564995279250894, 106.58959855053709 gives
        // "29.564995,106.589599".
        title = String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude);
        // Cleared so a new point never shows the previous place while its lookup is pending.
        city = "";
        adName = "";
        snippet = "";
        // One marker is made and then only moved.
        if (mMarker == null) {
            mMarker = mAmap.addMarker(new MarkerOptions().position(latLng).title("所选位置"));
        } else {
            mMarker.setPosition(latLng);
        }
        bindPlace();
        amapRegeo(latLng);
    }

    /** Reverse geocoding on the app server. */
    private void amapRegeo(final LatLng latLng) {
        LocationUtils.amapRegeo(latLng.latitude, latLng.longitude, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // A late answer for an earlier tap is dropped.
                if (latLng != mPoint) {
                    return;
                }
                bindRegeocode(LocationUtils.regeocodeOf(response));
            }
        });
    }

    /**
     * city is the city, or the province where AMap gives none (e.g. 重庆市); adName the district;
     * snippet the township; title the rest of the formatted address.
     */
    private void bindRegeocode(Regeocode regeocode) {
        // Without an answer the coordinate title stays.
        if (regeocode == null) {
            return;
        }
        String province = "";
        AddressComponent component = regeocode.getAddressComponent();
        if (component != null) {
            province = nonNull(component.getProvince());
            city = nonNull(LocationUtils.cityOf(component));
            adName = nonNull(component.getDistrict());
            snippet = nonNull(component.getTownship());
        }
        String rest = nonNull(regeocode.getFormatted_address());
        // Each part is stripped only from the front, in this order. For "重庆市渝中区解放碑街道民族路" with
        // province and city 重庆市, the province is removed, the city then no longer matches, 渝中区 and
        // 解放碑街道 go, and "民族路" remains.
        for (String part : new String[]{province, city, adName, snippet}) {
            if (part.length() > 0 && rest.startsWith(part)) {
                rest = rest.substring(part.length());
            }
        }
        // With nothing left the title is cleared so place does not repeat a part, but only if some
        // part exists; otherwise the coordinate title stays.
        if (rest.length() > 0) {
            title = rest;
        } else if (city.length() + adName.length() + snippet.length() > 0) {
            title = "";
        }
        bindPlace();
    }

    private void bindPlace() {
        String place = city + adName + snippet + title;
        // An empty title shows the whole place string instead.
        mHolder.setText(R.id.tv_title, CommFun.notEmpty(title) ? title : place)
                .setText(R.id.tv_address, place);
    }

    @Event(R.id.btn_ok)
    private void btn_okClick(View view) {
        // There is no point until the first fix or tap.
        if (mPoint == null) {
            MessageBox.show("请在地图上选择位置");
            return;
        }
        Intent data = new Intent();
        data.putExtra("lat", mPoint.latitude);
        data.putExtra("lng", mPoint.longitude);
        data.putExtra("title", title);
        data.putExtra("city", city);
        data.putExtra("adName", adName);
        data.putExtra("snippet", snippet);
        setResult(RESULT_LOCATION, data);
        finish();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
