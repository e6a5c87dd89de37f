package com.lanvivik.lediaotong.amap;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ViewInject;

/**
 * A screen around the AMap view R.id.map: the view follows the screen's lifecycle, and mAmap is its map
 * once onCreate has run.
 */
public abstract class BaseMapViewActivity extends BaseActivity {

    /** Where the map starts before a fix arrives (重庆). */
    private static final LatLng DEFAULT_CENTER = new LatLng(29.564995279250894, 106.58959855053709);

    @ViewInject(R.id.map)
    protected MapView mMapView;
    protected AMap mAmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must get the saved state before getMap() and before any other use.
        mMapView.onCreate(savedInstanceState);
        // mAmap is null until here, so subclasses use it only after super.onCreate().
        mAmap = mMapView.getMap();
    }

    /** Asks for the location permissions unless coarse location is granted. */
    protected void requestLocationPermission() {
        // Only coarse location is checked, but both permissions are asked for with request code
        // 10; the answer is not handled in this class.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 10);
        }
    }

    /**
     * Starts the map at DEFAULT_CENTER and turns on its location layer for one fix, which goes to the
     * listener.
     */
    protected void startMyLocation(AMap.OnMyLocationChangeListener listener) {
        // Zoom 13 shows the city while no fix has arrived.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_CENTER, 13));
        // LOCATION_TYPE_LOCATE locates once and moves the camera there once.
        mAmap.setMyLocationStyle(new MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
        // The listener is set before the layer is enabled, so the first fix reaches it.
        mAmap.setOnMyLocationChangeListener(listener);
        mAmap.setMyLocationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
