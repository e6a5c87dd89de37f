// Stand-in for the Tencent map SDK (not served here): control switches, kept; only zoom gestures change behaviour.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {

    private boolean zoomGesturesEnabled = true;
    private boolean scaleViewEnabled;
    private boolean compassEnabled;
    private boolean myLocationButtonEnabled;

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        this.scaleViewEnabled = enabled;
    }

    public boolean isScaleViewEnabled() {
        return scaleViewEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
