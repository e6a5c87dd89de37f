/*
 * Drives the no-fishing zone screens on Robolectric. Each test opens a zone or area list and waits
 * through listed for a fixed number of rows. It then checks the row titles and the warning dialogs
 * that the list raises from the current position. A test can set the position through the system
 * properties lediaotong.lat and lediaotong.lng, and the @After method clears both. Location
 * permission is granted before every test. warnings() gathers the text of every warning dialog
 * recorded as shown, so within one test the counts add up across screens.
 */
package com.lanvivik.lediaotong.fishing_area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.merchant.MerchantActivity;
import com.lanvivik.lediaotong.store.StoreListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.model.FishingArea;

/**
 * No-fishing zones: the zone map list from the home page, with its inside / nearby warnings from the position,
 * one zone on its map, and the recommended fishing areas with their detail.
 */
public class NoFishingZoneTest extends AppTestBase {

    @Before
    public void locationAllowed() {
        // Granted before each test because the inside and nearby warnings asserted below are
        // measured from the position.
        allowLocation();
    }

    @After
    public void defaultPosition() {
        // System properties belong to the whole JVM, so a position set by one test, as in
        // farFromEveryZoneNoWarningIsShown, must be removed here or it would carry into the next
        // test.
        System.clearProperty("lediaotong.lat");
        System.clearProperty("lediaotong.lng");
    }

    @Test
    public void homeOpensZonesNearThePositionWithInsideAndNearbyWarnings() {
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab1));
        tap(main.findViewById(R.id.btn_nofishingzone));
        // The zone button first shows a privacy dialog, and only its positive button leads on to
        // the zone list.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(privacy.getButton(DialogInterface.BUTTON_POSITIVE));
        FishingAreaMapListActivity zones = startedActivity(main, FishingAreaMapListActivity.class);

        // listed waits until the list holds four zones and returns them as FishingArea rows; the
        // first is the zone the position lies inside, so its isContains must be true.
        List<FishingArea> rows = listed(zones.findViewById(R.id.xListView), 4, FishingArea.class);
        assertEquals("长江菜园坝段禁钓区", rows.get(0).getTitle());
        assertEquals("嘉陵江李子坝段禁钓区", rows.get(1).getTitle());
        assertTrue(rows.get(0).isContains());
        // There are two warnings: one for the zone that holds the position and one for a nearby
        // zone. The pattern 6\\d\\d only pins the distance to 600–699 metres, so small changes in
        // the measurement still match.
        List<String> warnings = warnings();
        assertEquals(2, warnings.size());
        assertEquals("您在【长江菜园坝段禁钓区】禁钓区内，请勿垂钓！", warnings.get(0));
        assertTrue(warnings.get(1), warnings.get(1).matches("请注意！您距离【嘉陵江李子坝段禁钓区】禁钓区，最近距离：距离：6\\d\\d米"));

        // The second type tab starts the store list. The test only checks that it was started,
        // then clicks a row of the zone list that this activity still holds.
        tap(zones.findViewById(R.id.ll_type2));
        startedActivity(zones, StoreListActivity.class);
        ListView list = zones.findViewById(R.id.xListView);
        // ListView positions count header views, so header count plus one is the second zone row,
        // the nearby zone.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        FishingAreaTencentMapActivity zone = startedActivity(zones, FishingAreaTencentMapActivity.class);
        TextView title = zone.findViewById(R.id.tv_title);
        // The title fills in asynchronously, so the test waits for it instead of asserting at
        // once.
        waitFor(() -> "嘉陵江李子坝段禁钓区".equals(title.getText().toString()));
        assertEquals("重庆市渝中区李子坝嘉陵江段", ((TextView) zone.findViewById(R.id.tv_location)).getText().toString());
        // the zone's own map measures from the same position
        warnings = warnings();
        // The zone's own map adds a third warning, because warnings() reads every dialog shown so
        // far in this test, including the two from the list.
        assertEquals(3, warnings.size());
        assertTrue(warnings.get(2), warnings.get(2).matches("请注意！您距离【嘉陵江李子坝段禁钓区】禁钓区，最近距离：距离：6\\d\\d米"));
    }

    @Test
    public void farFromEveryZoneNoWarningIsShown() {
        // With this position the list starts with a different zone than in the first test, and no
        // warning dialog appears at all.
        System.setProperty("lediaotong.lat", "29.7000");
        System.setProperty("lediaotong.lng", "106.7000");
        FishingAreaMapListActivity zones = launch(FishingAreaMapListActivity.class);
        List<FishingArea> rows = listed(zones.findViewById(R.id.xListView), 4, FishingArea.class);
        assertEquals("长江寸滩段禁钓区", rows.get(0).getTitle());
        assertEquals(0, warnings().size());
    }

    @Test
    public void notAgainStopsTheWarningsOfLaterReloads() {
        FishingAreaMapListActivity zones = launch(FishingAreaMapListActivity.class);
        listed(zones.findViewById(R.id.xListView), 4, FishingArea.class);
        // The latest dialog is the warning; per this test's name, its cancel button stops later
        // warnings. The count of dialogs shown at that point becomes the baseline.
        Dialog warning = ShadowDialog.getLatestDialog();
        tap(warning.findViewById(R.id.btn_cancel));
        int shown = ShadowDialog.getShownDialogs().size();

        // Reloading through the first type tab lists the zones again; an unchanged dialog count
        // shows that no new warning was raised.
        tap(zones.findViewById(R.id.ll_type1));
        listed(zones.findViewById(R.id.xListView), 4, FishingArea.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void recommendedAreasOpenTheirDetailAndGoods() {
        // openHomeMenu opens the home menu entry with this label; the cast only holds if that
        // entry leads to the recommended area list.
        FishingAreaListActivity areas = (FishingAreaListActivity) openHomeMenu("推荐钓场");
        List<FishingArea> rows = listed(areas.findViewById(R.id.xListView), 3, FishingArea.class);
        assertEquals("长寿湖生态钓场", rows.get(0).getTitle());
        ListView list = areas.findViewById(R.id.xListView);
        // The header count on its own is the position of the first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        FishingAreaDetailActivity detail = startedActivity(areas, FishingAreaDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        waitFor(() -> "长寿湖生态钓场".equals(title.getText().toString()));
        tap(detail.findViewById(R.id.ll_merchant));
        // The merchant link passes the merchant id as the int extra id, here 1; 0 is only the
        // default if the extra is missing.
        assertEquals(1, startedActivity(detail, MerchantActivity.class).getIntent().getIntExtra("id", 0));
    }

    /** The messages of the no-fishing warnings shown so far, oldest first. */
    private static List<String> warnings() {
        List<String> out = new ArrayList<>();
        // Dialogs are filtered by their title text, so other dialogs such as the privacy prompt
        // are skipped, and so is any dialog that has no tv_title view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_title);
            if (title != null && "禁钓区警告".equals(title.getText().toString())) {
                out.add(((TextView) d.findViewById(R.id.tv_content)).getText().toString());
            }
        }
        return out;
    }
}
