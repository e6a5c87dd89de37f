// Stand-in for the Tencent map SDK (not served here): a camera move, applied by TencentMap.moveCamera.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class CameraUpdate {

    private final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
