// Stand-in for the Tencent map SDK (not served here): my-location look; the map keeps it, nothing reads it.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
}
