package com.lanvivik.lediaotong.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.common.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import api.Const;
import api.model.AppMenu;
import api.model.MemberModel;
import custom_view.MyGridView;
import model.AppData;
import model.PageData;

/**
 * The staff home: reached from the "mine" page's menu, its tiles and menu grid by the staff member's
 * permissions, articles, and the QR scan that opens a member's profile.
 */
public class StaffHomeTest extends AppTestBase {

    @Test
    public void staffOpenTheStaffHomeFromTheMinePage() {
        signIn("13800000002");
        MainManageActivity home = openFromMinePage();

        waitFor(() -> home.findViewById(R.id.recyclerview) instanceof RecyclerView
                && ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter() != null);
        // the grid holds the "manage" menus the role allows (children of sys-menu 2606)
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_scan_code).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_scan_idcard).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_store_inspect).getVisibility());
        assertEquals("巡查员王强", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        waitFor(() -> home.findViewById(R.id.slideshowView).getVisibility() == View.VISIBLE
                && listCount(home, R.id.lv_article) > 0);
    }

    @Test
    public void aMemberWhoIsNotStaffIsNotOfferedTheStaffHome() {
        signIn("13800000001");
        MainViewPagerActivity main = mainOnMinePage();
        waitFor(() -> menuGrid(main).getAdapter() != null && menuGrid(main).getAdapter().getCount() > 0);
        assertEquals(-1, position(menuGrid(main), "管理端"));
    }

    @Test
    public void articlesComeFromTheCacheForFiveMinutes() {
        signInStaff();
        MainManageActivity first = launch(MainManageActivity.class);
        waitFor(() -> listCount(first, R.id.lv_article) > 0);
        MainManageActivity second = launch(MainManageActivity.class);
        // bound at once from the cache, before any answer of the server
        assertEquals(listCount(first, R.id.lv_article), listCount(second, R.id.lv_article));
    }

    @Test
    public void aScannedMemberCodeOpensTheMembersProfile() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        waitFor(() -> home.findViewById(R.id.ll_scan_code).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(home.findViewById(R.id.ll_scan_code));

        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constant.CODED_CONTENT, "LDT-M000001-3FA9C2"));

        MemberProfileInfoActivity profile = startedActivity(home, MemberProfileInfoActivity.class);
        waitFor(() -> "13800000001".equals(text(profile, R.id.tv_mobile)));
        assertEquals("李建国", text(profile, R.id.tv_realname));
        assertEquals("500112199003151234", text(profile, R.id.tv_idcardNum));
    }

    @Test
    public void theCaptureStandInReturnsNoScanAndNothingOpens() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        waitFor(() -> home.findViewById(R.id.ll_scan_code).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(home.findViewById(R.id.ll_scan_code));
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(capture.isFinishing());
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anUnknownCodeOpensNoMembersFile() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        waitFor(() -> home.findViewById(R.id.ll_scan_code).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(home.findViewById(R.id.ll_scan_code));
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, "NOT-A-MEMBER"));
        MemberProfileInfoActivity profile = startedActivity(home, MemberProfileInfoActivity.class);
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("", text(profile, R.id.tv_mobile));
        tap(profile.findViewById(R.id.btn_list));
        assertEquals("未获取到用户信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheStaffHomeCloses() {
        MainManageActivity home = launch(MainManageActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** The staff member signed in, with the member data the main screen keeps (AppData) loaded. */
    static void signInStaff() {
        signIn("13800000002");
        AppData.setMember(post(Const.memberInfo, new PageData()).getDataVO(MemberModel.class).getMember());
    }

    private MainViewPagerActivity mainOnMinePage() {
        giveConsent();
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        tap(main.findViewById(R.id.ll_tab5));
        return main;
    }

    /** The launcher's main screen, "mine" page, menu "管理端", as the staff member signed in. */
    private MainManageActivity openFromMinePage() {
        MainViewPagerActivity main = mainOnMinePage();
        waitFor(() -> menuGrid(main).getAdapter() != null && position(menuGrid(main), "管理端") >= 0);
        MyGridView grid = menuGrid(main);
        int at = position(grid, "管理端");
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        return startedByAction(main, MainManageActivity.class);
    }

    /** The menu grid of the "mine" page shown now. */
    private static MyGridView menuGrid(MainViewPagerActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.lanvivik.lediaotong.main_tabs.MainTab5Fragment && f.getView() != null) {
                return f.getView().findViewById(R.id.gv_menu);
            }
        }
        throw new AssertionError("mine page not shown");
    }

    private static int position(MyGridView grid, String title) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((AppMenu) adapter.getItem(i)).getTitle())) return i;
        }
        return -1;
    }

    /** The activity a menu link started by its action (lanvivik://ACTION), resolved as the system does. */
    static <T extends Activity> T startedByAction(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity for " + intent.getAction(), info);
        assertEquals(type.getName(), info.activityInfo.name);
        intent.setClassName(from, info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int listCount(Activity activity, int id) {
        ListAdapter adapter = ((android.widget.ListView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
