// Stand-in for the AMap map SDK (not served here): converts between map points and the view's pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Web Mercator around the camera: the world is 256 * 2^zoom pixels wide and the camera target is
 * the centre of the view. Made for the camera and view size of the moment it is asked for.
 */
public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Rotation and tilt are not applied, as this camera has neither; the SDK's projection takes
     * both into account.
     */
    public Point toScreenLocation(LatLng latLng) {
        double world = worldSize();
        double x = worldX(latLng.longitude, world) - worldX(camera.target.longitude, world);
        double y = worldY(latLng.latitude, world) - worldY(camera.target.latitude, world);
        return new Point((int) Math.round(width / 2.0 + x), (int) Math.round(height / 2.0 + y));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize();
        double x = worldX(camera.target.longitude, world) + (point.x - width / 2.0);
        double y = worldY(camera.target.latitude, world) + (point.y - height / 2.0);
        double lng = x / world * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, camera.zoom);
    }

    private static double worldX(double lng, double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    private static double worldY(double lat, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
