// Stand-in for the AMap location SDK (not served here): keeps the request settings of a location client.
package com.amap.api.location;

/**
 * Defaults as the SDK's: continuous location every 2000 ms, with address.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    private boolean onceLocation = false;
    private boolean needAddress = true;
    private long interval = 2000;

    /**
     * Ignored here; the SDK picks GPS, network or both by the mode.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** Milliseconds between fixes in continuous mode; values under 1000 are raised to 1000. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
