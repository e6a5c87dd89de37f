/*
 * Tests the two map screens under Robolectric with location allowed before each test. A merchant's
 * location row opens AmapActivity with one marker at the merchant's point. Without a point, the
 * same screen titles itself as the current position and shows the address of the device location.
 * On the chooser, a touch on a projected pixel must be geocoded and handed back as extras in the
 * result intent.
 */
package com.lanvivik.lediaotong.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.merchant.MerchantDetailActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * The map screens: a point on the map, and picking a point for a form.
 */
public class MapScreensTest extends AppTestBase {

    @Before
    public void locationAllowed() {
        // Location is allowed before every test so that both screens can find a position.
        allowLocation();
    }

    @Test
    public void merchantsAddressOpensItsPointOnTheMap() {
        // The merchant's address must have loaded before the location row is tapped, so that
        // AmapActivity opens with the merchant's point.
        MerchantDetailActivity detail = launch(MerchantDetailActivity.class, new Intent().putExtra("id", 4));
        TextView address = detail.findViewById(R.id.tv_address);
        waitFor(() -> "重庆市渝中区民族路88号".equals(address.getText().toString()));
        tap(detail.findViewById(R.id.ll_location));
        AmapActivity map = startedActivity(detail, AmapActivity.class);
        assertEquals("渝中老李渔具店", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        // Exactly one marker is expected, at the merchant's latitude, and with a point given the
        // navigate button shows.
        assertEquals(1, markers.size());
        assertEquals(29.558, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(View.VISIBLE, map.findViewById(R.id.btn_navigate).getVisibility());
    }

    @Test
    public void withoutAPointTheMapShowsWhereThePersonIs() {
        // AmapActivity is launched with no extras, so it falls back to the person's position.
        AmapActivity map = launch(AmapActivity.class);
        TextView address = map.findViewById(R.id.tv_address);
        waitFor(() -> "重庆市渝中区菜园坝街道长滨路".equals(address.getText().toString()));
        assertEquals("当前位置", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tappedPointIsGeocodedAndReturnedAsItsCallersReadIt() {
        AmapChooseLocationActivity chooser = launch(AmapChooseLocationActivity.class);
        MapView mapView = chooser.findViewById(R.id.map);
        TextView place = chooser.findViewById(R.id.tv_address);
        // The first geocode of the starting position must finish before the tap, so the title
        // change waited for below comes from the tap.
        waitFor(() -> place.getText().toString().startsWith("重庆市渝中区"));

        LatLng target = new LatLng(29.5630, 106.5546);
        // The target is turned into screen pixels through the map's projection, so the touch lands
        // on that coordinate.
        Point pixel = mapView.getMap().getProjection().toScreenLocation(target);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same pixel, 50 ms apart, make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pixel.x, pixel.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0));
        waitFor(() -> "长滨路".equals(((TextView) chooser.findViewById(R.id.tv_title)).getText().toString()));

        tap(chooser.findViewById(R.id.btn_ok));
        // Callers read result code 1 and the extras lat, lng, city, adName, snippet and title.
        // Coordinates are compared to 1e-4 because the round trip through whole pixels shifts them
        // slightly.
        assertEquals(1, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(target.latitude, result.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(target.longitude, result.getDoubleExtra("lng", 0), 1e-4);
        assertEquals("重庆市", result.getStringExtra("city"));
        assertEquals("渝中区", result.getStringExtra("adName"));
        assertEquals("菜园坝街道", result.getStringExtra("snippet"));
        assertEquals("长滨路", result.getStringExtra("title"));
    }
}
