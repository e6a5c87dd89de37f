// Stand-in for the Tencent map SDK (not served here): control switches; only zoom gestures are kept and change behaviour.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {

    private boolean zoomGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
