/*
 * Tests the staff home screen. It is reached from the main screen's "mine" page, its tiles and
 * menu grid follow the signed-in account's permissions, its article list and slideshow are loaded,
 * and its scan tile hands a scanned code to the member profile. Scans are driven by catching the
 * scan activity started for a result and then feeding a result back through the shadow. The last
 * test shows that without a sign-in the screen closes at once.
 */
package com.lanvivik.lediaotong.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.common.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import custom_view.MyGridView;

/**
 * The staff home: reached from the "mine" page's menu, its tiles and menu grid by the staff member's
 * permissions, articles, and the QR scan that opens a member's profile.
 */
public class StaffHomeTest extends AppTestBase {

    @Test
    public void staffOpenTheStaffHomeFromTheMinePage() {
        // Signs in as a staff account by mobile; the expected counts below follow from that
        // account's role.
        signIn("13800000002");
        MainManageActivity home = openFromMinePage();

        waitFor(() -> home.findViewById(R.id.recyclerview) instanceof RecyclerView
                && ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter() != null);
        // the grid holds the "manage" menus the role allows (children of sys-menu 2606)
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_scan_code).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_scan_idcard).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_store_inspect).getVisibility());
        // The user name shown comes from the signed-in staff account.
        assertEquals("巡查员王强", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        waitFor(() -> home.findViewById(R.id.slideshowView).getVisibility() == View.VISIBLE
                && count(home, R.id.lv_article) > 0);
    }

    @Test
    public void aMemberWhoIsNotStaffIsNotOfferedTheStaffHome() {
        signIn("13800000001");
        MainViewPagerActivity main = mainOnMinePage();
        waitFor(() -> menuGrid(main).getAdapter() != null && menuGrid(main).getAdapter().getCount() > 0);
        // Position -1 means no cell in the loaded grid carries the staff-home label.
        assertEquals(-1, menuPosition(menuGrid(main), "管理端"));
    }

    @Test
    public void articlesComeFromTheCacheForFiveMinutes() {
        signInStaff();
        // The first launch loads articles from the server and fills the cache.
        MainManageActivity first = launch(MainManageActivity.class);
        waitFor(() -> count(first, R.id.lv_article) > 0);
        // The second launch falls within the five-minute cache window, so it binds the same list.
        MainManageActivity second = launch(MainManageActivity.class);
        // bound at once from the cache, before any answer of the server
        assertEquals(count(first, R.id.lv_article), count(second, R.id.lv_article));
    }

    @Test
    public void aScannedMemberCodeOpensTheMembersProfile() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        // The scan helper returns the request that the scan tile made for a result, and the line
        // below checks that it targets the capture screen.
        ShadowActivity.IntentForResult scan = scan(home);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Feeds a member code back as the capture result, the way a successful scan returns it.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constant.CODED_CONTENT, "LDT-M000001-3FA9C2"));

        // The profile is started right after the result; its data then loads from the server using
        // the code.
        MemberProfileInfoActivity profile = startedActivity(home, MemberProfileInfoActivity.class);
        waitFor(() -> "13800000001".equals(text(profile, R.id.tv_mobile)));
        assertEquals("李建国", text(profile, R.id.tv_realname));
        assertEquals("500112199003151234", text(profile, R.id.tv_idcardNum));
    }

    @Test
    public void theCaptureStandInReturnsNoScanAndNothingOpens() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        ShadowActivity.IntentForResult scan = scan(home);
        // Runs the capture screen itself with the scan intent, then lets two seconds pass on the
        // main looper so it can finish.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(capture.isFinishing());
        // Clears the queue of started activities first, so the assertion below sees only what the
        // result triggers.
        shadowOf(home).clearNextStartedActivities();
        // Returns exactly what the capture screen set as its result, and nothing is started from
        // it.
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anUnknownCodeOpensNoMembersFile() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        ShadowActivity.IntentForResult scan = scan(home);
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, "NOT-A-MEMBER"));
        MemberProfileInfoActivity profile = startedActivity(home, MemberProfileInfoActivity.class);
        // Waits a fixed 1.5 seconds of wall time, because there is no field that changes to show
        // when an unknown code has been answered.
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        // An unknown code still opens the profile screen, but the mobile stays empty.
        assertEquals("", text(profile, R.id.tv_mobile));
        tap(profile.findViewById(R.id.btn_list));
        // With no member loaded, the list button only shows this toast.
        assertEquals("未获取到用户信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheStaffHomeCloses() {
        // No sign-in: the screen finishes during launch and reports that no one is signed in.
        MainManageActivity home = launch(MainManageActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private MainViewPagerActivity mainOnMinePage() {
        // The fifth tab is the "mine" page that holds the menu grid.
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab5));
        return main;
    }

    /** The launcher's main screen, "mine" page, menu "管理端", as the staff member signed in. */
    private MainManageActivity openFromMinePage() {
        MainViewPagerActivity main = mainOnMinePage();
        // Waits until the grid's adapter exists and holds the staff-home cell, since the menus
        // load asynchronously.
        waitFor(() -> menuGrid(main).getAdapter() != null && menuPosition(menuGrid(main), "管理端") >= 0);
        clickMenu(menuGrid(main), "管理端");
        // The screen is reached by the menu's action, so startedByAction resolves the started
        // intent rather than a class-named one.
        return startedByAction(main, MainManageActivity.class);
    }

    /** The menu grid of the "mine" page shown now. */
    private static MyGridView menuGrid(MainViewPagerActivity main) {
        // Looks the grid up inside the fragment page, not in the activity, because the page holds
        // the grid.
        return page(main, MainTab5Fragment.class).findViewById(R.id.gv_menu);
    }

    /** The staff home's "扫码" tapped with the camera allowed; the scan it asks for. */
    private static ShadowActivity.IntentForResult scan(MainManageActivity home) {
        // The scan tile is shown only once the permissions have loaded, so the tap waits for it.
        waitFor(() -> home.findViewById(R.id.ll_scan_code).getVisibility() == View.VISIBLE);
        // Granting the camera beforehand makes the tap go straight to the scan instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(home.findViewById(R.id.ll_scan_code));
        // Takes the request made for a result, so tests can answer it with receiveResult.
        return shadowOf(home).getNextStartedActivityForResult();
    }
}
