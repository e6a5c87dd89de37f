/*
 * Robolectric tests that drive the store screens by tapping through the real UI against the test
 * server, then check what the screens show and what the server stored. Most tests reach the store
 * list through openStoreList, which goes from the home page through the no-fishing-zone map and
 * its privacy dialog. addFromStoreList and pickPhoto build on that path to fill the application
 * form. appliedStore reads the saved row back by signing in as a second account, so it replaces
 * the current session.
 */
package com.lanvivik.lediaotong.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.AmapChooseLocationActivity;
import com.lanvivik.lediaotong.fishing_area.FishingAreaMapListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

import api.Const;
import api.model.Response;
import api.model.store.Store;
import model.AppData;
import model.PageData;

/**
 * Stores and fishing spots: the list near the position by group, a store's detail, a member's application with
 * watermarked photos through object storage, and the store home with its tabs.
 */
public class StoreTest extends AppTestBase {

    /**
     * Runs before every test, so location and consent are granted before any screen reads the
     * position.
     */
    @Before
    public void locationAllowed() {
        allowLocation();
        giveConsent();
    }

    @Test
    public void zoneScreensSecondTabListsStoresNearbyByGroupAndOpensOne() {
        StoreListActivity list = openStoreList();
        // Four stores are expected; the loop compares each neighbouring pair, so the distances
        // must be non-decreasing and the first row is the nearest store.
        List<Store> rows = listed(list.findViewById(R.id.xListView), 4, Store.class);
        assertEquals("观音桥钓具行", rows.get(0).getTitle());
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).getDistance() <= rows.get(i).getDistance());

        RecyclerView groups = list.findViewById(R.id.recyclerviewGroup);
        // The group chips are laid out asynchronously, so the test waits for all four before
        // tapping child 3, the fourth group, which leaves a single store.
        waitFor(() -> groups.getChildCount() == 4);
        tap(groups.getChildAt(3));
        rows = listed(list.findViewById(R.id.xListView), 1, Store.class);
        assertEquals("江北老码头鱼庄", rows.get(0).getTitle());

        ListView listView = list.findViewById(R.id.xListView);
        // The position is offset by the header count, so the click lands on the first store row
        // rather than on a header of the ListView.
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        StoreDetailActivity detail = startedActivity(list, StoreDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        // The detail is filled in after a load, so the title is polled before the phone is read.
        waitFor(() -> "江北老码头鱼庄".equals(title.getText().toString()));
        assertEquals("023-67010004", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void memberAppliesWithAWatermarkedPhotoAndAPointPickedOnTheMap() throws Exception {
        signIn("13800000001");
        StoreAddActivity add = addFromStoreList();

        tap(add.findViewById(R.id.ll_location));
        // The same intent is passed back to receiveResult below, so the form treats the answer as
        // the reply to its own request.
        Intent pick = shadowOf(add).getNextStartedActivity();
        AmapChooseLocationActivity map = Robolectric.buildActivity(AmapChooseLocationActivity.class, pick).setup().get();
        TextView place = map.findViewById(R.id.tv_address);
        // The address appears only once the point is reverse-geocoded.
        waitFor(() -> place.getText().toString().startsWith("重庆市渝中区"));
        tap(map.findViewById(R.id.btn_ok));
        shadowOf(add).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        ((EditText) add.findViewById(R.id.et_title)).setText("菜园坝江边渔具");
        ((EditText) add.findViewById(R.id.et_content)).setText("台钓渔具、饵料");
        pickPhoto(add);
        // Submitting waits until the single photo in the album carries its upload flag.
        waitFor(() -> add.mAlbumList.size() == 1 && add.mAlbumList.get(0).isUpload());
        tap(button(add, "提交"));
        waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Map<?, ?> row = appliedStore("菜园坝江边渔具");
        // The new application is stored with isShow 0, and the latitude from the map pick must
        // match to within 0.0001.
        assertEquals(0.0, ((Number) row.get("isShow")).doubleValue(), 0);
        assertEquals(29.5630, ((Number) row.get("latitude")).doubleValue(), 0.0001);
        assertEquals("重庆市", row.get("city"));
        String cover = (String) row.get("cover");
        // The cover must sit under the image prefix in the store/ folder and carry an
        // image-processing query that adds a text watermark.
        assertTrue(cover, cover.startsWith(Const.IMGURL_PRE + "store/") && cover.contains("?x-oss-process=image/watermark,text_"));
        assertEquals(cover, row.get("photoAlbum"));
        // The watermark text is the URL-safe Base64 of the district and street, without padding;
        // the comma after it marks where the text parameter ends.
        String region = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString("渝中区菜园坝街道".getBytes("UTF-8"));
        assertTrue(cover, cover.contains("watermark,text_" + region + ","));
        // The query is cut off, and the path is rebuilt through toASCIIString so its non-ASCII
        // characters are escaped before the bare object is fetched; it must answer 200 with at
        // least one byte.
        HttpURLConnection photo = (HttpURLConnection) new URI(new URI(cover.substring(0, cover.indexOf('?'))).toASCIIString()).toURL().openConnection();
        assertEquals(200, photo.getResponseCode());
        try (InputStream in = photo.getInputStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void photoBeforeTheNameAndSavingWithoutContentAreRefused() throws Exception {
        signIn("13800000001");
        StoreListActivity list = openStoreList();
        tap(list.findViewById(R.id.btn_apply));
        StoreAddActivity add = startedActivity(list, StoreAddActivity.class);
        pickPhoto(add);
        // A photo chosen before a name is refused with a toast, and nothing is added to the album.
        assertEquals("请先输入店铺名称", ShadowToast.getTextOfLatestToast());
        assertTrue(add.mAlbumList.isEmpty());

        ((EditText) add.findViewById(R.id.et_title)).setText("无内容的店铺");
        tap(button(add, "提交"));
        // A name alone is not enough; the form stays open.
        assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void applicationWithAnEndedSessionIsRefusedAndSignsOut() {
        signIn("13800000001");
        StoreAddActivity add = addFromStoreList();
        ((EditText) add.findViewById(R.id.et_title)).setText("过期会话的店铺");
        ((EditText) add.findViewById(R.id.et_content)).setText("内容");
        // After the reset, the submit is answered as an ended session: the app signs out and shows
        // the expiry toast, and the form stays open.
        server.reset();
        tap(button(add, "提交"));
        waitFor(() -> !AppData.isLogin());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void storeHomeListsStoresAtTheGeocodedPlaceAndSwitchesTabs() {
        MainActivity home = (MainActivity) openHomeMenu("钓场店铺");
        TextView location = home.findViewById(R.id.tv_location);
        // The location line is filled from geocoding the position, so it is polled.
        waitFor(() -> "重庆市渝中区菜园坝街道长滨路".equals(location.getText().toString()));
        RecyclerView stores = home.findViewById(R.id.recyclerview);
        waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 4);
        tap(home.findViewById(R.id.ll_tab4));
        // The fourth tab maps to page index 3 of the zero-based pager.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.customViewPager)).getCurrentItem());
    }

    /** Home page, 禁钓区 (agreeing to the map privacy note), then its second tab. */
    private static StoreListActivity openStoreList() {
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        tap(main.findViewById(R.id.ll_tab1));
        // A signed-in run waits for the member to load before going on.
        if (AppData.isLogin()) waitFor(() -> AppData.getMember() != null);
        tap(main.findViewById(R.id.btn_nofishingzone));
        // The positive button of the newest dialog agrees to the map privacy note; without it the
        // zone map does not start.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        FishingAreaMapListActivity zones = startedActivity(main, FishingAreaMapListActivity.class);
        // ll_type2 is the zone screen's second tab, which starts the store list.
        tap(zones.findViewById(R.id.ll_type2));
        return startedActivity(zones, StoreListActivity.class);
    }

    /** The store list's btn_store_add, once the form shows the district of the position. */
    private static StoreAddActivity addFromStoreList() {
        StoreListActivity list = openStoreList();
        tap(list.findViewById(R.id.btn_store_add));
        StoreAddActivity add = startedActivity(list, StoreAddActivity.class);
        TextView district = add.findViewById(R.id.tv_district);
        // Waiting for the district ensures the position is resolved before the caller fills the
        // form.
        waitFor(() -> "渝中区".equals(district.getText().toString()));
        return add;
    }

    /** Chooses a photo as a person does: the add tile, 从相册选择, then the gallery's answer. */
    private static void pickPhoto(StoreAddActivity add) throws Exception {
        RecyclerView grid = add.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getChildCount() > 0);
        // The last child of the photo grid is the add tile.
        tap(grid.getChildAt(grid.getChildCount() - 1));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_photo));
        Intent gallery = shadowOf(add).getNextStartedActivity();
        File photo = new File(add.getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 JPEG at quality 90 is written to the cache and returned as a file Uri
            // with RESULT_OK, as a gallery would answer.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The store row as staff see it on the server. */
    private static Map<?, ?> appliedStore(String title) {
        // The member session ends here; later calls in the test run as the second account.
        AppData.logout();
        signIn("13800000002");
        PageData query = new PageData();
        query.put("pageNum", 1);
        // Only the first page of 100 rows is searched; a title beyond it, or absent, fails with
        // the AssertionError below.
        query.put("pageSize", 100);
        Response answer = post(Const.systemStoreList, query);
        // Each list element is read as a map and matched on its title field; the first match is
        // returned.
        for (Object o : (List<?>) answer.getList(List.class)) {
            if (title.equals(((Map<?, ?>) o).get("title"))) return (Map<?, ?>) o;
        }
        throw new AssertionError(title + " not stored");
    }
}
