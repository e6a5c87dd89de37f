package com.lanvivik.lediaotong.amap.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.PackageManagerUtil;

/**
 * Texts and conversions for the AMap screens.
 */
public class AMapUtil {

    /** A distance in metres for people: "850米" under a kilometre, else "1.2公里". */
    public static String getFriendlyDistance(float meters) {
        // Rounding happens after the check, so 999.6 gives "1000米".
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        // Locale.US keeps the dot as decimal mark: 1234 gives "1.2公里".
        return String.format(Locale.US, "%.1f公里", meters / 1000f);
    }

    /** A duration in seconds for people: "45秒", "12分钟", "1小时5分钟". */
    public static String getFriendlyTime(int seconds) {
        if (seconds < 60) {
            // A negative value shows as "0秒".
            return Math.max(seconds, 0) + "秒";
        }
        // Seconds and minutes are truncated: 119 gives "1分钟", 3900 gives "1小时5分钟", 7200 gives
        // "2小时".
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
        // A null list gives an empty one; a null element throws.
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                points.add(new LatLonPoint(latLng.latitude, latLng.longitude));
            }
        }
        return points;
    }

    /**
     * Navigation to the point (GCJ-02) in the AMap app, the title as the destination's name; without
     * the app installed it only says so.
     */
    public static void startGaodeNavi(Activity activity, String title, double lat, double lng) {
        if (PackageManagerUtil.haveGaodeMap()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The title goes into the URI as passed, so the caller encodes it first.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=乐钓通&poiname=" + title
                    + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2"));
            activity.startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }
}
