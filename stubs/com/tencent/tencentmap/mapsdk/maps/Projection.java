// Stand-in for the Tencent map SDK (not served here): Web Mercator screen <-> LatLng for the current camera (bearing and tilt ignored).
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Projection {

    private static final double TILE_SIZE = 256;
    private static final double MAX_LAT = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double wx = worldX(camera.target.longitude, size) + (point.x - width / 2.0);
        double wy = worldY(camera.target.latitude, size) + (point.y - height / 2.0);
        double lng = wx / size * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * wy / size);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        // wrap the longitude back into [-180, 180)
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double x = worldX(latLng.longitude, size) - worldX(camera.target.longitude, size) + width / 2.0;
        double y = worldY(latLng.latitude, size) - worldY(camera.target.latitude, size) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, camera.zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180.0) / 360.0 * size;
    }

    private static double worldY(double lat, double size) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * size;
    }
}
