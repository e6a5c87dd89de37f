// Stand-in for the AMap search SDK (not served here): AMap's servers cannot be reached, so every search fails as offline.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * calculateRouteDistanceAsyn answers on the main looper, as the SDK does without a network: error
 * code 1802 and a result with no distances.
 */
public class DistanceSearch {

    /** The SDK's code for a request that could not reach the server. */
    private static final int CODE_NETWORK_ERROR = 1802;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult distanceResult, int errorCode);
    }

    public static class DistanceQuery {

        public void setOrigins(List<LatLonPoint> origins) {
        }

        public void setDestination(LatLonPoint destination) {
        }

        public void setType(int type) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) throws AMapException {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    /** The listener is read when the answer is delivered, so it may be set after this call. */
    public void calculateRouteDistanceAsyn(final DistanceQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistanceSearched(new DistanceResult(null), CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
