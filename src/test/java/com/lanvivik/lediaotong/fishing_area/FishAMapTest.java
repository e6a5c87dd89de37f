/*
 * Tests the map tools screen reached from the me page's tools entry. It checks the address the
 * screen resolves and the measuring mode, where two taps leave two markers and the second is
 * titled with its distance from the first. It also checks that a long press starts the diary's add
 * screen at the pressed point, or the login screen once signed out. Touches are made by press,
 * which sends a down and an up event at one spot; for a long press it advances the main looper a
 * second between them.
 */
package com.lanvivik.lediaotong.fishing_area;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.util.AMapUtil;
import com.lanvivik.lediaotong.fish_note.FishNoteAddActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import model.AppData;
import utils.CommFunAndroid;

/**
 * The map tools of the "me" page: the current address, the distance between taps, and a long press that opens
 * the diary at the point.
 */
public class FishAMapTest extends AppTestBase {

    @Test
    public void addressDistanceAndALongPressToTheDiary() {
        signIn("13800000001");
        FishAMapActivity map = openMap();
        // 渝中区 is the district the screen must show. The address line must also be stored in shared
        // preferences under formatted_address.
        waitFor(() -> "渝中区".equals(text(map, R.id.tv_district)));
        String address = text(map, R.id.tv_location);
        assertEquals(address, CommFunAndroid.getSharedPreferences("formatted_address"));

        // With the tools button on, the two taps below must leave exactly two markers on the map.
        tap(map.findViewById(R.id.btn_tools));
        MapView view = map.findViewById(R.id.map);
        press(view, 40, 60, false);
        press(view, 220, 300, false);
        List<Marker> markers = map.mAmap.getMapScreenMarkers();
        assertEquals(2, markers.size());
        // The first marker is titled 起点. The second's title is recomputed here as the
        // straight-line distance between the two positions, formatted by
        // AMapUtil.getFriendlyDistance.
        assertEquals("起点", markers.get(0).getTitle());
        float meters = AMapUtils.calculateLineDistance(markers.get(1).getPosition(), markers.get(0).getPosition());
        assertEquals(AMapUtil.getFriendlyDistance(meters), markers.get(1).getTitle());

        // The screen point is converted through the map's own projection before the press. The
        // diary's lat and lng extras are then compared with it to within 1e-9.
        LatLng point = map.mAmap.getProjection().fromScreenLocation(new Point(150, 200));
        // Granted before the long press, so the diary add screen it starts has location, storage
        // and phone-state access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        press(view, 150, 200, true);
        FishNoteAddActivity note = startedActivity(map, FishNoteAddActivity.class);
        assertEquals(point.latitude, note.getIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(point.longitude, note.getIntent().getDoubleExtra("lng", 0), 1e-9);
        // The diary add screen fills in the district and address for the pressed point itself.
        waitFor(() -> !text(note, R.id.tv_district).isEmpty() && !text(note, R.id.tv_location).isEmpty());
    }

    @Test
    public void aLongPressWithoutSignInOpensTheLoginScreen() {
        signIn("13800000001");
        FishAMapActivity map = openMap();
        // Signed out after the map is open, so only the long press meets the missing session.
        AppData.logout();
        press(map.findViewById(R.id.map), 150, 200, true);
        startedActivity(map, LoginActivity.class);
    }

    private static FishAMapActivity openMap() {
        // Only coarse location is granted here; the long-press test grants the rest itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return fromMePage(R.id.ll_tools, FishAMapActivity.class);
    }

    /** A finger on the map at (x, y): a tap, or held for a long press. */
    private static void press(View view, float x, float y, boolean longPress) {
        // Both events share the down time. The up event's time is read after any idling, so a long
        // press spans the second the looper was advanced.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper a second while the finger is down lets the long-press timeout
        // fire before the up event.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the up event posted, such as a marker or a started activity, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
