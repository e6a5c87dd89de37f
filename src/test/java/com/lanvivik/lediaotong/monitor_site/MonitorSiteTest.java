/*
 * Exercises the hydrological station screens against the server's station and water-level data.
 * The home page opens the station list, and the first station opens a detail screen that shows the
 * same week of levels as a list and as a chart. The search screen finds stations by tag or typed
 * keyword, and a station with no levels toasts and sets no adapter. The picker test starts a
 * water-level form at a position, which must preselect the nearest station and its level. It then
 * checks that picking another station from the dialog replaces both.
 */
package com.lanvivik.lediaotong.monitor_site;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.fish_note.FishNoteAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.model.MonitorSite;
import api.model.WaterLevel;

/**
 * Hydrological stations: the list from the home page, a station's water levels as a chart and a list, the
 * keyword search, and the station picker of the forms that record a water level.
 */
public class MonitorSiteTest extends AppTestBase {

    @Test
    public void homeListsStationsAndAStationShowsItsWeekOfWaterLevels() {
        signIn("13800000001");
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab1));
        tap(main.findViewById(R.id.ll_monitor_site));
        MonitorSiteListActivity list = startedActivity(main, MonitorSiteListActivity.class);
        ListView listView = list.findViewById(R.id.xListView);
        // Six stations are expected; the first two come in the server's order.
        List<Object> sites = listed(listView, 6, Object.class);
        assertEquals("朝天门", ((MonitorSite) sites.get(0)).getMonitorname());
        assertEquals("寸滩", ((MonitorSite) sites.get(1)).getMonitorname());

        // Item positions include the list's headers, so headerViewsCount is the position of the
        // first station.
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        MonitorSiteDetailListActivity detail = startedActivity(list, MonitorSiteDetailListActivity.class);
        ListView levels = detail.findViewById(R.id.lv_water_level);
        List<Object> rows = listed(levels, 7, Object.class);
        // The list starts with the newest day, while the chart runs oldest to newest: chart entry
        // 6 (163.6) equals list row 0, and entry 0 (163.18) is the oldest of the seven.
        assertEquals("2024-03-08", ((WaterLevel) rows.get(0)).getWaterdate());
        assertEquals(163.6, ((WaterLevel) rows.get(0)).getWaterlevel(), 0.001);
        LineChart chart = detail.findViewById(R.id.chart);
        assertEquals(7, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(163.18f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(163.6f, chart.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0.001f);

        // The toggle swaps the views: after one tap the list is shown and the chart hidden.
        tap(detail.findViewById(R.id.btn_lineChart));
        assertEquals(View.VISIBLE, levels.getVisibility());
        assertEquals(View.GONE, chart.getVisibility());
    }

    @Test
    public void searchByTagOrKeywordListsTheMatchingStations() {
        // Launched without signing in; searching does not need a member.
        MonitorSiteListActivity list = launch(MonitorSiteListActivity.class);
        tap(list.findViewById(R.id.tv_keywords));
        SearchActivity search = startedActivity(list, SearchActivity.class);
        ListView results = search.findViewById(R.id.myListView);

        // The tag chip is found by its text; this tag matches exactly two stations.
        tap(textView(search, "长寿"));
        List<Object> found = listed(results, 2, Object.class);
        assertEquals("狮子滩", ((MonitorSite) found.get(0)).getMonitorname());
        assertEquals("大洪河", ((MonitorSite) found.get(1)).getMonitorname());

        ((EditText) search.findViewById(R.id.et_keywords)).setText("北碚");
        // A typed keyword replaces the tag results, here with a single station.
        tap(search.findViewById(R.id.btn_search));
        assertEquals("北碚", ((MonitorSite) listed(results, 1, Object.class).get(0)).getMonitorname());
    }

    @Test
    public void stationWithoutLevelsSaysSoAndShowsNone() {
        MonitorSite site = new MonitorSite();
        site.setId(4);
        site.setMonitorname("磁器口");
        site.setType(1);
        // The detail screen takes the station id and the station itself as JSON; id 4 has no water
        // levels on the server.
        Intent intent = new Intent().putExtra("id", 4).putExtra("monitorSite", utils.JsonConvertor.toJson(site));
        MonitorSiteDetailListActivity detail = launch(MonitorSiteDetailListActivity.class, intent);
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // With no levels the list never gets an adapter, so null is expected rather than an empty
        // one.
        assertEquals(null, ((ListView) detail.findViewById(R.id.lv_water_level)).getAdapter());
    }

    @Test
    public void pickerOfAWaterLevelFormOffersTheNearestStationsAndTakesTheChosenOnesLevel() {
        // The form is started at a position; the station nearest to it is chosen for the form.
        Intent intent = new Intent().putExtra("lat", 29.5630).putExtra("lng", 106.5516);
        intent.setClassName("com.lanvivik.lediaotong", FishNoteAddActivity.class.getName());
        FishNoteAddActivity form = Robolectric.buildActivity(FishNoteAddActivity.class, intent).setup().get();
        TextView station = form.findViewById(R.id.tv_monitor_site);
        TextView level = form.findViewById(R.id.tv_water_level);
        // The station label is the station name followed by "水位", and the level arrives later, so
        // both are awaited together.
        waitFor(() -> "朝天门水位".equals(station.getText().toString()) && "163.6".equals(level.getText().toString()));

        View row = station;
        while (!row.isClickable()) row = (View) row.getParent();
        tap(row);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView sites = picker.findViewById(R.id.lv_monitor_site);
        // The picker lists six stations; the third of them is the station with no levels.
        assertEquals(6, sites.getAdapter().getCount());
        assertEquals("磁器口", ((MonitorSite) sites.getAdapter().getItem(2)).getMonitorname());
        // Picking position 1 renames the label at once, but its level is fetched afterwards and
        // must be awaited.
        sites.performItemClick(null, 1, 0);
        assertEquals("寸滩水位", station.getText().toString());
        waitFor(() -> "161.66".equals(level.getText().toString()));
    }
}
