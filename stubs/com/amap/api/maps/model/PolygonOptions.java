// Stand-in for the AMap map SDK (not served here): what a polygon is made from.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    private final List<LatLng> points = new ArrayList<>();

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * Stroke and fill are dropped here; the SDK's options keep them.
     */
    public PolygonOptions strokeWidth(float strokeWidth) {
        return this;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
