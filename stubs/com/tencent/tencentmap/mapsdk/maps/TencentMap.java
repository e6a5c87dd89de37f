// Stand-in for the Tencent map SDK (not served here): keeps markers, polygons, polylines, camera and listeners; draws no tiles.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * The map of one MapView. Overlays and the camera live here; MapView draws them plainly and feeds
 * touches back through the dispatch methods.
 */
public class TencentMap {

    public static final int MAP_TYPE_NORMAL = 1000;

    /** Marker tap radius in pixels. */
    private static final int MARKER_HIT_RADIUS = 40;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** Return true to consume the tap; false lets the map open the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        /** Tap position inside the info window, and the window's size, in pixels. */
        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
    private boolean multipleInfoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private LocationSource locationSource;
    private boolean locationSourceActive;
    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean destroyed;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            mapView.invalidate();
        }
    };

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Nothing to load here, so the callback runs on the main looper right after it is added. */
    public void addOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    /**
     * The map type is ignored in this stub, which has no base map at all, unlike the SDK, which
     * switches between base maps such as normal and satellite.
     */
    public void setMapType(int mapType) {
    }

    public void enableMultipleInfowindow(boolean enable) {
        this.multipleInfoWindow = enable;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        if (listener != null) {
            gestureListeners.add(listener);
        }
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        mapView.invalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    /** Removes markers, polygons and polylines; the my-location dot stays. */
    public void clearAllOverlays() {
        markers.clear();
        polygons.clear();
        polylines.clear();
        mapView.invalidate();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    /** Replaces the source; a source that was feeding the dot is deactivated and the new one activated. */
    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        stopLocationSource();
        locationSource = source;
        if (myLocationEnabled) {
            startLocationSource();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocationSource();
        } else {
            stopLocationSource();
            myLocation = null;
            mapView.invalidate();
        }
    }

    /** The last position the location source pushed, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null || update.getCameraPosition() == null || update.getCameraPosition().target == null) {
            return;
        }
        cameraPosition = update.getCameraPosition();
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    private void startLocationSource() {
        if (locationSource != null && !locationSourceActive && !destroyed) {
            locationSourceActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    private void stopLocationSource() {
        if (locationSource != null && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    // --- called by Marker and MapView ---

    /** Closes the other info windows unless multiple windows are enabled. */
    public void onInfoWindowShown(Marker shown) {
        if (!multipleInfoWindow) {
            for (Marker marker : markers) {
                if (marker != shown) {
                    marker.hideInfoWindow();
                }
            }
        }
        mapView.invalidate();
    }

    void destroy() {
        stopLocationSource();
        destroyed = true;
        gestureListeners.clear();
    }

    /** Offers an event to every gesture listener, also after one has consumed it; true if any did. */
    private boolean offerToGestureListeners(Predicate<TencentMapGestureListener> event) {
        boolean consumed = false;
        for (TencentMapGestureListener listener : new ArrayList<>(gestureListeners)) {
            consumed |= event.test(listener);
        }
        return consumed;
    }

    boolean dispatchDown(float x, float y) {
        return offerToGestureListeners(listener -> listener.onDown(x, y));
    }

    boolean dispatchUp(float x, float y) {
        boolean consumed = offerToGestureListeners(listener -> listener.onUp(x, y));
        for (TencentMapGestureListener listener : new ArrayList<>(gestureListeners)) {
            listener.onMapStable();
        }
        return consumed;
    }

    /** A tap on an info window or marker goes to their listeners; a tap elsewhere to the gesture listeners. */
    boolean dispatchSingleTap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.isInfoWindowShown()) {
                Rect window = mapView.infoWindowRect(marker, p);
                if (window.contains((int) x, (int) y)) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                        infoWindowClickListener.onInfoWindowClickLocation((int) x - window.left, (int) y - window.top,
                                window.width(), window.height());
                    }
                    return true;
                }
            }
            double dx = x - p.x;
            double dy = y - p.y;
            if (dx * dx + dy * dy <= MARKER_HIT_RADIUS * MARKER_HIT_RADIUS) {
                boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!consumed) {
                    marker.showInfoWindow();
                }
                return true;
            }
        }
        return offerToGestureListeners(listener -> listener.onSingleTap(x, y));
    }

    /** Zooms in one level around the centre unless a listener consumed the tap. */
    boolean dispatchDoubleTap(float x, float y) {
        boolean consumed = offerToGestureListeners(listener -> listener.onDoubleTap(x, y));
        if (!consumed && uiSettings.isZoomGesturesEnabled()) {
            cameraPosition = new CameraPosition(cameraPosition.target, Math.min(20f, cameraPosition.zoom + 1),
                    cameraPosition.tilt, cameraPosition.bearing);
            mapView.invalidate();
        }
        return true;
    }

    boolean dispatchLongPress(float x, float y) {
        return offerToGestureListeners(listener -> listener.onLongPress(x, y));
    }

    /** Pans the camera by the finger's distance unless a listener consumed the scroll. */
    boolean dispatchScroll(float distanceX, float distanceY) {
        boolean consumed = offerToGestureListeners(listener -> listener.onScroll(distanceX, distanceY));
        if (!consumed) {
            int w = mapView.getWidth();
            int h = mapView.getHeight();
            LatLng target = getProjection().fromScreenLocation(
                    new Point(Math.round(w / 2f + distanceX), Math.round(h / 2f + distanceY)));
            cameraPosition = new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
            mapView.invalidate();
        }
        return true;
    }

    /**
     * A fling reaches only the gesture listeners and leaves the camera where the last scroll put
     * it, unlike the SDK's map, which keeps gliding after a fling.
     */
    boolean dispatchFling(float velocityX, float velocityY) {
        return offerToGestureListeners(listener -> listener.onFling(velocityX, velocityY));
    }
}
