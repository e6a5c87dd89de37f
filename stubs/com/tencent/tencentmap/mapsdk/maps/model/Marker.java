// Stand-in for the Tencent map SDK (not served here): a marker kept by the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class Marker {

    private final TencentMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final boolean infoWindowEnable;
    private boolean infoWindowShown;

    public Marker(TencentMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.infoWindowEnable = options.isInfoWindowEnable();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Opens the info window when the options allowed one; the map closes others unless multiple windows are on. */
    public void showInfoWindow() {
        if (!infoWindowEnable) {
            return;
        }
        infoWindowShown = true;
        map.onInfoWindowShown(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
