// Stand-in for the AMap map SDK (not served here): keeps markers and camera, draws no tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A plain view holding one AMap. A tap reaches the map's click listener and a long press its
 * long-click listener, at the map point under the finger. The camera is saved and restored
 * through the instance-state bundle.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "amap.camera.lat";
    private static final String KEY_LNG = "amap.camera.lng";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private final AMap map;
    private final GestureDetector gestureDetector;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(242, 239, 233));
        map = new AMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.dispatchClick(new Point((int) e.getX(), (int) e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.dispatchLongClick(new Point((int) e.getX(), (int) e.getY()));
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    /** Nothing to resume: no tiles are loaded or drawn. */
    public void onResume() {
    }

    /** Nothing to pause: no tiles are loaded or drawn. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /** Stops the map's locating (deactivating its LocationSource) and camera animation. */
    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
