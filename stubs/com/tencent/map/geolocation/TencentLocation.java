// Stand-in for the Tencent location SDK (not served here): one position fix.
package com.tencent.map.geolocation;

public interface TencentLocation {

    double getLatitude();

    double getLongitude();
}
