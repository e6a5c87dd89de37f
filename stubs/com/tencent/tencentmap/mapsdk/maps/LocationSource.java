// Stand-in for the Tencent map SDK (not served here): the app's position feed for the my-location dot.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {

    /** Called by the map when my-location is enabled; push fixes into the given listener. */
    void activate(OnLocationChangedListener listener);

    /** Called by the map when my-location is disabled or the map is destroyed. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
