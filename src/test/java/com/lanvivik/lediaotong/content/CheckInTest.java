/*
 * Exercises check-ins against the test server: the member's list opened from the "me" page,
 * publishing through PublishContentV2Activity, and a comparison of what the screen showed with
 * what the server stored. mine() fetches the member's type-1 entries, newest first. It supplies
 * the expected row count, and its first element is the entry just published. nearestStation
 * repeats the distance-ordered station query, so the test knows which station the screen should
 * pick. openPublish grants the location and storage permissions before the screen starts, and
 * returns only after the address has resolved.
 */
package com.lanvivik.lediaotong.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import api.Const;
import api.model.Content;
import api.model.MonitorSite;
import model.AppData;
import model.PageData;

/**
 * "My check-ins": the member's list, and publishing a check-in with a photo, the position, the nearest station's
 * water level and the weather.
 */
public class CheckInTest extends AppTestBase {

    @Test
    public void aCheckInWithPhotoPositionStationAndWeatherIsPublishedAndListed() throws IOException {
        signIn("13800000001");
        View page = openMePage();
        ContentListActivity list = openFrom(page, R.id.btn_contentList, ContentListActivity.class);
        // The baseline count comes from the server, so the list is compared with it and not with a
        // fixed number.
        int before = mine().size();
        waitFor(() -> rows(list) == before);

        PublishContentV2Activity publish = openPublish(list);
        // The expected station is computed from the publish screen's own lat and lng, so it
        // matches the position the screen used.
        String station = nearestStation(publish.lat, publish.lng);
        waitFor(() -> station.equals(text(publish, R.id.tv_monitor_site)) && !text(publish, R.id.tv_water_level).isEmpty());
        waitFor(() -> "多云".equals(text(publish, R.id.tv_weather)));

        byte[] photo = "photo of the catch".getBytes();
        // While no photo is chosen, child 0 of the album grid is the add cell.
        tap(((RecyclerView) publish.findViewById(R.id.recyclerview)).getChildAt(0));
        choosePhoto(publish, file(publish, "catch.jpg", photo));
        waitFor(() -> publish.mAlbumList.size() == 1 && publish.mAlbumList.get(0).isUpload());
        ((EditText) publish.findViewById(R.id.et_content)).setText("朝天门下游打卡，鲫鱼三尾");
        tap(publish.findViewById(R.id.btn_publish));
        waitFor(publish::isFinishing);

        // mine() is newest first, so index 0 is the check-in just published.
        Content added = mine().get(0);
        assertEquals("朝天门下游打卡，鲫鱼三尾", added.getContent());
        // pics holds one full URL, made of Const.IMGURL_PRE plus the album entry's relative path.
        assertEquals(Const.IMGURL_PRE + publish.mAlbumList.get(0).getRelativePath(), added.getPics());
        assertArrayEquals(photo, download(added.getPics()));
        assertEquals(station, added.getMonitorsite());
        assertEquals(text(publish, R.id.tv_water_level), added.getWaterlevel());
        assertEquals("渝中区", added.getDistrict());
        assertEquals("多云", added.getDayweather());
        // The stored latitude is a double, so it is compared within 1e-9.
        assertEquals(publish.lat, added.getLatitude(), 1e-9);

        // Reopening the list from the same page must show one more row, with the new entry's id on
        // top.
        ContentListActivity again = openFrom(page, R.id.btn_contentList, ContentListActivity.class);
        waitFor(() -> rows(again) == before + 1);
        assertEquals(added.getId(), ((Content) items(again).getItem(0)).getId());
    }

    @Test
    public void aSecondCheckInTheSameDayIsRefused() {
        signIn("13800000001");
        PageData first = new PageData();
        first.put("type", 1);
        first.put("content", "早上的打卡");
        first.put("latitude", 29.5630);
        first.put("longitude", 106.5516);
        // A first check-in for today is posted straight to the server, so the screen's attempt is
        // the second one of the day.
        assertEquals(200, post(Const.contentAdd, first).getCode());
        PublishContentV2Activity publish = openPublish(fromMePage(R.id.btn_contentList, ContentListActivity.class));
        ((EditText) publish.findViewById(R.id.et_content)).setText("下午再打一次");
        tap(publish.findViewById(R.id.btn_publish));
        // Only the start of the refusal toast is matched, and the publish screen must stay open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("今天已经打过卡了"));
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aCheckInWithoutTextOrPhotoIsRefused() {
        signIn("13800000001");
        PublishContentV2Activity publish = openPublish(fromMePage(R.id.btn_contentList, ContentListActivity.class));
        int before = mine().size();
        tap(publish.findViewById(R.id.btn_publish));
        assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        // The server's count is unchanged, so the empty check-in was refused without storing
        // anything.
        assertEquals(before, mine().size());
    }

    /** "去打卡" in the list's tip opens the publish screen; it waits for the position's address. */
    private static PublishContentV2Activity openPublish(ContentListActivity list) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(list.findViewById(R.id.btn_add));
        // The add button first shows a tip dialog, and confirming that dialog is what starts the
        // publish screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        PublishContentV2Activity publish = startedActivity(list, PublishContentV2Activity.class);
        waitFor(() -> !text(publish, R.id.tv_address).isEmpty());
        return publish;
    }

    /** The member's own check-ins as the server keeps them, newest first. */
    private static List<Content> mine() {
        PageData query = new PageData();
        query.put("type", 1);
        // If no member is loaded, the query falls back to member id 1.
        query.put("memberId", AppData.getMember() == null ? 1 : AppData.getMember().getId());
        return post(Const.contentQueryList, query).getList(new TypeToken<List<Content>>() {
        }.getType());
    }

    private static String nearestStation(double lat, double lng) {
        PageData query = new PageData();
        query.put("lat", lat);
        query.put("lng", lng);
        query.put("pageNum", 1);
        query.put("pageSize", 10);
        // Sorting by distance ascending puts the nearest station first, which is why get(0) is
        // taken. An empty result would throw there.
        query.put("orderByClause", " distance asc ");
        List<MonitorSite> sites = post(Const.getMonitorSiteList, query).getList(new TypeToken<List<MonitorSite>>() {
        }.getType());
        return sites.get(0).getMonitorname();
    }
}
