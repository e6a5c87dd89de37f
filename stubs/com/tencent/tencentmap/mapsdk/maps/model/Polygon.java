// Stand-in for the Tencent map SDK (not served here): a polygon kept by the map; contains() computes for real.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Polygon {

    private final List<LatLng> points;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;

    public Polygon(PolygonOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
    }

    /**
     * Even-odd ray casting on latitude/longitude; fewer than 3 vertices contain nothing.
     */
    public boolean contains(LatLng point) {
        if (point == null || points.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
                double lngAtLat = (b.longitude - a.longitude) * (point.latitude - a.latitude)
                        / (b.latitude - a.latitude) + a.longitude;
                if (point.longitude < lngAtLat) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
