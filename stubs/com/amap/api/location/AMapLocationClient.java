// Stand-in for the AMap location SDK (not served here): the device position comes from system properties.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import deviceposition.DevicePosition;

/**
 * The position is read at each fix from the system properties lediaotong.lat / lediaotong.lng
 * (defaults 29.5630, 106.5516), with the address parts from lediaotong.address, .province, .city,
 * .district, .street, .citycode and .adcode. Fixes reach the listener on the main looper: one for a
 * once-only option, else one per interval until stopLocation() or onDestroy().
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationClientOption current = option;
            if (current.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, current.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(makeFix(current));
            }
        }
    };

    /** Declared to throw as the SDK's does (privacy not yet agreed); this one does not. */
    public AMapLocationClient(Context context) throws Exception {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    /** Starts (or restarts) locating; the first fix is posted at once. */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation makeFix(AMapLocationClientOption option) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(DevicePosition.latitude());
        location.setLongitude(DevicePosition.longitude());
        // Accuracy is a fixed 10 m here; the SDK reports each fix's measured accuracy.
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            location.setCountry("中国");
            location.setProvince(DevicePosition.property("lediaotong.province", "重庆市"));
            location.setCity(DevicePosition.property("lediaotong.city", "重庆市"));
            location.setDistrict(DevicePosition.property("lediaotong.district", "渝中区"));
            location.setStreet(DevicePosition.property("lediaotong.street", ""));
            location.setCityCode(DevicePosition.property("lediaotong.citycode", "023"));
            location.setAdCode(DevicePosition.property("lediaotong.adcode", "500103"));
            location.setAddress(DevicePosition.property("lediaotong.address", "重庆市渝中区"));
        }
        location.fillExtras();
        return location;
    }
}
