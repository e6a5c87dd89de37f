// Stand-in for the AMap search SDK (not served here): one origin's distance in a distance search.
package com.amap.api.services.route;

public class DistanceItem {

    private final float distance;
    private final float duration;
    private final int errorCode;
    private final String errorInfo;

    DistanceItem(float distance, float duration, int errorCode, String errorInfo) {
        this.distance = distance;
        this.duration = duration;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
