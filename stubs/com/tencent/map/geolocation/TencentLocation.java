// Stand-in for the Tencent location SDK (not served here): one position fix.
package com.tencent.map.geolocation;

public interface TencentLocation {

    /** The error code of a fix that succeeded. */
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
