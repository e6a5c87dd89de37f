// Stand-in for the AMap map SDK (not served here): a polyline kept by the map; nothing is drawn.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
