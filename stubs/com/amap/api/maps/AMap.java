// Stand-in for the AMap map SDK (not served here): keeps markers, camera and listeners; draws no tiles.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView. Taps and long presses on the view reach the click listeners at the point
 * under the finger. With my-location enabled, the position comes from the LocationSource when one
 * is set (activate() is called), else from an AMapLocationClient of its own (one fix for style types
 * 0 and 1, continuous for the others); each fix goes to the OnMyLocationChangeListener, and for
 * types 1 and up the camera moves to it.
 */
public class AMap {

    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean sourceActive;
    private AMapLocationClient ownClient;

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private final LocationSource.OnLocationChangedListener sourceListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (sourceActive) {
                deliverMyLocation(location);
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- camera ----

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        camera = clamp(update.applyTo(camera));
    }

    /** The camera reaches the target after the duration (on the main looper); a newer move cancels it. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition target = clamp(update.applyTo(camera));
        pendingCallback = callback;
        // Unlike the SDK, where the camera moves step by step during the animation, the camera
        // here jumps to the target only when the delay ends, so getCameraPosition gives the old
        // position until then.
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                CancelableCallback done = pendingCallback;
                pendingAnimation = null;
                pendingCallback = null;
                camera = target;
                if (done != null) {
                    done.onFinish();
                }
            }
        };
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    private void cancelAnimation() {
        if (pendingAnimation == null) {
            return;
        }
        handler.removeCallbacks(pendingAnimation);
        CancelableCallback cancelled = pendingCallback;
        pendingAnimation = null;
        pendingCallback = null;
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    private static CameraPosition clamp(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        return zoom == position.zoom ? position : new CameraPosition(position.target, zoom);
    }

    // ---- settings ----

    public void setMapType(int mapType) {
    }

    /**
     * Ignored in this stub, unlike the SDK, which shows or hides its live traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * The map keeps no reference to polylines or polygons here, so clear() does not remove them,
     * unlike the SDK, whose clear removes every overlay.
     */
    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options);
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMapScreenMarkers() {
        // Gives every added marker whether or not it lies in the view, unlike the SDK, which
        // returns only the markers on screen.
        return new ArrayList<>(markers);
    }

    /** Removes every marker (polylines and polygons are not kept); the my-location layer stays. */
    public void clear() {
        markers.clear();
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    void dispatchClick(Point point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(getProjection().fromScreenLocation(point));
        }
    }

    void dispatchLongClick(Point point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(point));
        }
    }

    // ---- my location ----

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style != null ? style : new MyLocationStyle();
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled) {
            stopMyLocation();
        }
        this.locationSource = source;
        if (myLocationEnabled) {
            startMyLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startMyLocation();
        } else {
            stopMyLocation();
        }
    }

    private void startMyLocation() {
        if (locationSource != null) {
            sourceActive = true;
            locationSource.activate(sourceListener);
            return;
        }
        try {
            ownClient = new AMapLocationClient(mapView.getContext());
        } catch (Exception e) {
            ownClient = null;
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(myLocationStyle.getMyLocationType() <= MyLocationStyle.LOCATION_TYPE_LOCATE);
        option.setInterval(1000);
        ownClient.setLocationOption(option);
        ownClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (myLocationEnabled) {
                    deliverMyLocation(location);
                }
            }
        });
        ownClient.startLocation();
    }

    private void stopMyLocation() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        if (ownClient != null) {
            ownClient.onDestroy();
            ownClient = null;
        }
    }

    private void deliverMyLocation(Location location) {
        if (location != null && myLocationStyle.getMyLocationType() >= MyLocationStyle.LOCATION_TYPE_LOCATE) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
        if (onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    /** Called by MapView.onDestroy: stops locating and any camera animation. */
    void destroy() {
        myLocationEnabled = false;
        stopMyLocation();
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            pendingCallback = null;
        }
    }
}
