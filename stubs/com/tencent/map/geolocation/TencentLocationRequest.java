// Stand-in for the Tencent location SDK (not served here): request options (only the coordinate types are used).
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    /** 国测局坐标系 (GCJ-02), the one the map uses. */
    public static final int COORDINATE_TYPE_GCJ02 = 1;
}
