/*
 * Tests the staff side of shop visits. The tests cover listing shops, filing a visit and reading
 * it back, scoring and deleting a visit, exporting it as docx, keyword search and adding a shop.
 * Most tests sign in staff and launch a single screen directly with the intent extras it reads;
 * the first test taps its way from the staff home. Server state is checked through a local get
 * helper that turns the callback API into a blocking wait. The export test loads the staff home
 * first, because the export permission is read from AppData's sys menus.
 */
package com.lanvivik.lediaotong.manage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.manage.MainManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.ResponseList;
import api.model.store.Store;
import api.model.store.StoreInspect;
import model.AppData;
import model.PageData;

/**
 * Shop visits: the shops near the staff member, one shop, a visit filed and listed, one visit (score, delete,
 * Word export), a shop added by staff.
 */
public class StoreVisitTest extends AppTestBase {

    @Test
    public void staffVisitTheNearestShopsAndFileAVisit() {
        MainManageActivity home = staffHome();
        // The shop visit entry only becomes visible after the staff menus load.
        waitFor(() -> home.findViewById(R.id.ll_store_inspect).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.ll_store_inspect));
        StoreListActivity shops = startedActivity(home, StoreListActivity.class);
        RecyclerView grid = shops.findViewById(R.id.recyclerview);
        // after the position is known the shops come nearest first; the one waiting for review is not shown
        waitFor(() -> grid.getAdapter() != null && "观音桥钓具行".equals(title(grid, 0)));
        // Four shops are listed, with the one waiting for review left out.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("解放碑渔具店", title(grid, 1));

        tap(cell(grid, 1));
        StoreDetailActivity shop = startedActivity(shops, StoreDetailActivity.class);
        waitFor(() -> "解放碑渔具店".equals(text(shop, R.id.tv_title)));
        // Called directly with a null view.
        shop.btn_storeInspectClick(null);
        StoreInspectAddV2Activity form = startedActivity(shop, StoreInspectAddV2Activity.class);
        ListView checks = form.findViewById(R.id.lv_punish);
        // This shop's category has three check items, and one is ticked by its label.
        waitFor(() -> checks.getAdapter() != null && checks.getAdapter().getCount() == 3);
        int at = categoryPosition(checks, "证照齐全");
        checks.performItemClick(checks.getAdapter().getView(at, null, checks), at, at);
        ((TextView) form.findViewById(R.id.et_content)).setText("证照齐全，已张贴禁渔告示");
        ((TextView) form.findViewById(R.id.et_teamMembers)).setText("王强,李明");
        form.btnSaveClick(null);
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        tap(shop.findViewById(R.id.ll_inspectRecord));
        StoreInspectListActivity visits = startedActivity(shop, StoreInspectListActivity.class);
        ListView rows = visits.findViewById(R.id.xListView);
        // The list can show before the new visit does, so the test waits until the first row
        // carries the content just filed.
        waitFor(() -> first(rows, StoreInspect.class) != null && "证照齐全，已张贴禁渔告示".equals(first(rows, StoreInspect.class).getContent()));
        StoreInspect visit = first(rows, StoreInspect.class);
        // The visit records the name of the staff member who filed it.
        assertEquals("王强", visit.getRealname());
        assertEquals("王强,李明", visit.getRemark());
        assertEquals("解放碑渔具店", visit.getStore().getTitle());
    }

    @Test
    public void aVisitWithoutTeamMembersIsRefused() {
        signInStaff();
        // Launched directly with the shop's id, category and title as extras, as the detail screen
        // would pass them.
        StoreInspectAddV2Activity form = launch(StoreInspectAddV2Activity.class,
                new Intent().putExtra("id", 1).putExtra("storeCategoryId", 1).putExtra("title", "解放碑渔具店"));
        ((TextView) form.findViewById(R.id.et_content)).setText("检查");
        // The check list must load before saving, so that the missing team members alone are what
        // blocks the save.
        waitFor(() -> form.findViewById(R.id.lv_punish) != null && ((ListView) form.findViewById(R.id.lv_punish)).getAdapter() != null);
        form.btnSaveClick(null);
        assertEquals("未填写队伍成员", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheFormsOpen() {
        signInStaff();
        StoreInspectAddV2Activity visit = launch(StoreInspectAddV2Activity.class,
                new Intent().putExtra("id", 1).putExtra("storeCategoryId", 1).putExtra("title", "解放碑渔具店"));
        StoreAddActivity shop = launch(StoreAddActivity.class);
        // the system answers an interrupted request with no permissions and no results
        visit.onRequestPermissionsResult(321, new String[0], new int[0]);
        shop.onRequestPermissionsResult(321, new String[0], new int[0]);
        assertFalse(visit.isFinishing());
        assertFalse(shop.isFinishing());
    }

    @Test
    public void keywordsFindShopsByNameOrDescription() {
        signInStaff();
        StoreListActivity shops = launch(StoreListActivity.class);
        RecyclerView grid = shops.findViewById(R.id.recyclerview);
        // All four shops must be listed before the search runs.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        ((TextView) shops.findViewById(R.id.tv_keywords)).setText("饵料");
        tap(shops.findViewById(R.id.btn_search));
        // The keyword matches only one shop.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("观音桥钓具行", title(grid, 0));
    }

    @Test
    public void staffChangeTheScoreOfAVisitAndDeleteIt() {
        signInStaff();
        StoreInspectDetailActivity detail = launch(StoreInspectDetailActivity.class, new Intent().putExtra("id", 1));
        // The content starting as expected marks the visit detail as loaded.
        waitFor(() -> text(detail, R.id.tv_content).startsWith("店内渔具"));
        ((NumberPicker) detail.findViewById(R.id.numberPicker)).setValue(3);
        tap(detail.findViewById(R.id.btn_updateScore));
        waitFor(() -> "3".equals(text(detail, R.id.tv_score)));

        tap(detail.findViewById(R.id.tv_menu));
        // tv_menu opens a confirm dialog, and its OK button deletes the visit.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        PageData ofShop = new PageData();
        ofShop.put("storeId", 1);
        // Filtering by storeId 1 reports a total of 0, so no visit of that shop remains.
        assertEquals(0, get(Const.systemstoreInspect + "/list", ofShop).getTotal());
    }

    @Test
    public void aVisitIsExportedAsAWordDocument() throws IOException {
        staffHome();
        // The export entry depends on this permission menu, so the test waits until AppData holds
        // it.
        waitFor(() -> AppData.getSysMenu("system:storeInspect:export") != null);
        StoreInspectDetailActivity detail = launch(StoreInspectDetailActivity.class, new Intent().putExtra("id", 1));
        waitFor(() -> text(detail, R.id.tv_content).startsWith("店内渔具"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_exportWord).getVisibility());
        tap(detail.findViewById(R.id.ll_exportWord));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_ok));
        waitFor(() -> !dialog.isShowing());
        // The file name joins system_storeInspect with the visit id 1 and the .docx extension.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "1_lanvivik"), "system_storeInspect1.docx");
        assertTrue(file.isFile());
        // A docx file is a zip, and its body text is in word/document.xml.
        String document = zipEntry(file, "word/document.xml");
        assertTrue(document.contains("解放碑渔具店"));
        assertTrue(document.contains("王强,李明"));
    }

    @Test
    public void staffAddAShopThatIsListedAtOnce() {
        signInStaff();
        StoreAddActivity add = launch(StoreAddActivity.class);
        ((TextView) add.findViewById(R.id.et_title)).setText("洪崖洞渔具小店");
        ((TextView) add.findViewById(R.id.et_content)).setText("新开渔具店，主营路亚");
        // The test waits until the district is filled from the position before saving, since the
        // saved shop is checked for it.
        waitFor(() -> "渝中区".equals(addressDistrict(add)));
        add.btnSaveClick(null);
        waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        PageData search = new PageData();
        // params[keyword] together with isShow 1 searches the shown shops, so a single hit means
        // the new shop is listed at once.
        search.put("params[keyword]", "洪崖洞");
        search.put("isShow", 1);
        ResponseList answer = get(Const.systemStoreList, search);
        // The rows are parsed twice: typed as Store to read the district, and as maps to read city
        // by its JSON key.
        List<Store> found = answer.getRows(new com.google.gson.reflect.TypeToken<List<Store>>() {
        }.getType());
        assertEquals(1, found.size());
        assertEquals("渝中区", found.get(0).getDistrict());
        List<Map<String, Object>> saved = answer.getRows(new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
        }.getType());
        assertEquals("重庆市", saved.get(0).get("city"));
    }

    // ---- helpers ----

    /** The staff home, whose menus give the staff member's permissions (AppData's sys menus). */
    private static MainManageActivity staffHome() {
        // Staff sign in before the launch so the home loads their menus.
        signInStaff();
        return launch(MainManageActivity.class);
    }

    private static String addressDistrict(StoreAddActivity add) {
        View view = add.findViewById(R.id.tv_district);
        // Returns an empty string when the view is missing or is not a TextView, so the wait keeps
        // polling.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static String title(RecyclerView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static ResponseList get(String url, PageData pd) {
        // The callback fills the reference and waitFor polls until it is set, which turns the
        // asynchronous request into a plain return value.
        AtomicReference<ResponseList> answer = new AtomicReference<>();
        ApiUtils.getRequest(url, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
