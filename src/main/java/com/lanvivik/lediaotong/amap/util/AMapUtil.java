package com.lanvivik.lediaotong.amap.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Texts and conversions for the AMap screens.
 */
public class AMapUtil {

    /** A distance in metres for people: "850米" under a kilometre, else "1.2公里". */
    public static String getFriendlyDistance(float meters) {
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        return String.format(Locale.US, "%.1f公里", meters / 1000f);
    }

    /** A duration in seconds for people: "45秒", "12分钟", "1小时5分钟". */
    public static String getFriendlyTime(int seconds) {
        if (seconds < 60) {
            return Math.max(seconds, 0) + "秒";
        }
        int minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /** Map points as search points, in the same order. */
    public static List<LatLonPoint> convertLatLngList(List<LatLng> latLngs) {
        List<LatLonPoint> points = new ArrayList<>();
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                points.add(new LatLonPoint(latLng.latitude, latLng.longitude));
            }
        }
        return points;
    }
}
