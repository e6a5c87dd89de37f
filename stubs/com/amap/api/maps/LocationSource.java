// Stand-in for the AMap map SDK (not served here): an app-side position source for the map's my-location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Called by the map when its my-location layer is enabled. */
    void activate(OnLocationChangedListener listener);

    /** Called by the map when its my-location layer is disabled or the map is destroyed. */
    void deactivate();

    interface OnLocationChangedListener {

        /** Hands a fix to the map, which passes it on to its OnMyLocationChangeListener. */
        void onLocationChanged(Location location);
    }
}
