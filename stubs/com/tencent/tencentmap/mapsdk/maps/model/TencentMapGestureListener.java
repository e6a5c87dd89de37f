// Stand-in for the Tencent map SDK (not served here): touch callbacks in screen pixels (scroll/fling pass distances/velocities).
package com.tencent.tencentmap.mapsdk.maps.model;

public interface TencentMapGestureListener {

    boolean onDoubleTap(float x, float y);

    boolean onSingleTap(float x, float y);

    /** Default, since not every listener in the app implements it. */
    default boolean onFling(float velocityX, float velocityY) {
        return false;
    }

    boolean onScroll(float distanceX, float distanceY);

    boolean onLongPress(float x, float y);

    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    void onMapStable();
}
