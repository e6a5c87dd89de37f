// Stand-in for the Tencent location SDK (not served here): the device position comes from system properties.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import deviceposition.DevicePosition;

/**
 * The position is read from the system properties {@code lediaotong.lat} and {@code lediaotong.lng}
 * (defaults 29.5630, 106.5516) at each request, and the fix is posted to the listener's looper.
 */
public class TencentLocationManager {

    public static final int COORDINATE_TYPE_GCJ02 = TencentLocationRequest.COORDINATE_TYPE_GCJ02;

    private static TencentLocationManager sInstance;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager();
        }
        return sInstance;
    }

    /** Ignored: the configured position is taken to be in the requested system already. */
    public void setCoordinateType(int coordinateType) {
    }

    /**
     * Delivers one fix (error 0) on the given looper, or the main looper when none is given.
     *
     * @return 0, the request was accepted
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        // The request argument is ignored, a null listener still gets 0 back, and the listener
        // always gets error 0; the SDK can reject a request or report a failed fix with a non-zero
        // error.
        if (listener == null) {
            return 0;
        }
        final TencentLocation location = new Fix(DevicePosition.latitude(), DevicePosition.longitude());
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    private static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;

        Fix(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return "TencentLocation{" + latitude + "," + longitude + "}";
        }
    }
}
