// Stand-in for the AMap map SDK (not served here): a polygon, its outline kept; contains() computes for real.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    /**
     * Ray casting on latitude/longitude: true when the point lies inside the outline (a closing
     * vertex equal to the first one is allowed). Fewer than three vertices contain nothing.
     */
    public boolean contains(LatLng point) {
        if (point == null || points.size() < 3) {
            return false;
        }
        boolean inside = false;
        double x = point.longitude;
        double y = point.latitude;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > y) != (b.latitude > y)) {
                double crossX = a.longitude + (y - a.latitude) * (b.longitude - a.longitude) / (b.latitude - a.latitude);
                if (x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
