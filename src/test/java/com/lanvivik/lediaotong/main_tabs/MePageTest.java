/*
 * Tests the me tab, MainTab5Fragment, for a signed-in member, for a staff member, and for a
 * session the server no longer knows. The first test checks the header, points, card number and
 * menu count against values it reads from the server. It waits until the push token from shared
 * preferences appears on the member record, then taps every shortcut in a table and checks the
 * class of each started activity. Started intents are cleared before the taps. assertStarted reads
 * only the next queued intent and would otherwise see what the page started while loading.
 */
package com.lanvivik.lediaotong.main_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.account.AccountSecurityActivity;
import com.lanvivik.lediaotong.collection.CollectionListActivity;
import com.lanvivik.lediaotong.content.ContentListActivity;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.fishing_area.FishAMapActivity;
import com.lanvivik.lediaotong.member.InvitationCodeActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.lanvivik.lediaotong.member.MemberQrcodeActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteListActivity;
import com.lanvivik.lediaotong.order.OrderViewPagerActivity;
import com.lanvivik.lediaotong.other.FeedbackAddActivity;
import com.lanvivik.lediaotong.other.SettingActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.score.ScoreBalanceActivity;
import com.lanvivik.lediaotong.score.ScoreRecordListActivity;
import com.lanvivik.lediaotong.task.TaskListActivity;
import com.lanvivik.lediaotong.weather.WeatherDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import api.Const;
import custom_view.dialog.ConfirmDialog;
import model.AppData;
import model.PageData;
import utils.CommFun;
import utils.CommFunAndroid;

/**
 * The "me" page: the member's header, points, member card, the server's menu, the push token, and where each
 * shortcut leads.
 */
public class MePageTest extends AppTestBase {

    @Test
    public void mePageShowsTheMemberAndEveryShortcutOpensItsScreen() {
        signIn("13800000001");
        // Stored before the main screen opens; the wait further down requires it to reach the
        // member record on the server.
        CommFunAndroid.setSharedPreferences("uMengDeviceToken", "umeng-device-7f3a");
        MainViewPagerActivity main = openMainWithSettings();
        View page = mePage(main);
        waitFor(() -> "江边老钓手".equals(text(page, R.id.tv_username)));

        // The mobile is shown in CommFun.getPhone's format, not as the raw number.
        assertEquals(CommFun.getPhone("13800000001"), text(page, R.id.tv_mobile));
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_realname_auth).getVisibility());
        // The points get their own wait, since the header showing does not mean they are in; they
        // must be 1200 and 35.
        waitFor(() -> "1200".equals(text(page, R.id.tv_scoreJL)));
        assertEquals("35", text(page, R.id.tv_scoreZY));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_score).getVisibility());
        // the member's association card, as the server keeps it
        Map<?, ?> card = (Map<?, ?>) ((List<?>) ((Map<?, ?>) post(Const.memberCardList, new PageData()).getData()).get("list")).get(0);
        // The card number shows after the prefix 会员号：. The manage entry stays hidden for this
        // ordinary member.
        waitFor(() -> ("会员号：" + card.get("cardNo")).equals(text(page, R.id.tv_memberCardNo)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_memberCard).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_manage).getVisibility());
        // The grid must hold as many items as the server lists for menu code mine with isShow 1.
        PageData menuQuery = new PageData();
        menuQuery.put("code", "mine");
        menuQuery.put("isShow", "1");
        int menus = ((List<?>) ((Map<?, ?>) post(Const.menuHomeList, menuQuery).getData()).get("list")).size();
        GridView grid = page.findViewById(R.id.gv_menu);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == menus);
        // the device's push token reached the server with the member info
        waitFor(() -> "umeng-device-7f3a".equals(memberField("pushToken")));

        // Each pair is a view id on the page and the activity class its tap must start.
        Object[][] shortcuts = {
                {R.id.ll_member, MemberProfileActivity.class}, {R.id.tv_member_name, MemberProfileActivity.class},
                {R.id.tv_member_hint, MemberProfileActivity.class}, {R.id.img_member_avatar, MemberProfileActivity.class},
                {R.id.ll_menu_1, MemberProfileActivity.class}, {R.id.ll_invitation_code, InvitationCodeActivity.class},
                {R.id.btn_contentList, ContentListActivity.class}, {R.id.ll_menu_2, MemberQrcodeActivity.class},
                {R.id.ll_menu_auth, MemberQrcodeActivity.class}, {R.id.ll_scoreJL, ScoreRecordListActivity.class},
                {R.id.ll_scoreZY, ScoreBalanceActivity.class}, {R.id.ll_order, OrderViewPagerActivity.class},
                {R.id.ll_order1, OrderViewPagerActivity.class}, {R.id.ll_order2, OrderViewPagerActivity.class},
                {R.id.ll_order3, OrderViewPagerActivity.class}, {R.id.ll_menu_task, TaskListActivity.class},
                {R.id.ll_order4, com.lanvivik.lediaotong.association.MainActivity.class},
                {R.id.ll_association, com.lanvivik.lediaotong.association.MainActivity.class},
                {R.id.ll_monitor_site, MonitorSiteListActivity.class}, {R.id.ll_weather, WeatherDetailActivity.class},
                {R.id.ll_express, WebviewActivity.class}, {R.id.ll_fishery_administration, WebviewActivity.class},
                {R.id.ll_menu_feedback, FeedbackAddActivity.class}, {R.id.ll_collection, CollectionListActivity.class},
                {R.id.ll_menu_account, AccountSecurityActivity.class}, {R.id.ll_menu_fish_note, FishNoteListActivity.class},
                {R.id.ll_setting, SettingActivity.class}, {R.id.ll_tools, FishAMapActivity.class},
        };
        // what the pages started before the taps
        shadowOf(main).clearNextStartedActivities();
        // Each tap is checked against the next started intent at once. A tap that starts nothing
        // fails there instead of shifting the later checks.
        for (Object[] shortcut : shortcuts) {
            tap(page.findViewById((Integer) shortcut[0]));
            assertStarted(main, (Class<?>) shortcut[1]);
        }

        // the map asks for the location consent first
        tap(page.findViewById(R.id.ll_map));
        // Positive button of the location consent dialog; only after it does the map screen start.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertStarted(main, com.lanvivik.lediaotong.amap.AmapActivity.class);
        // not a member of the association yet: the join tip leads to the association
        tap(page.findViewById(R.id.btn_association));
        // This member has no association yet, so the button shows a tip whose OK leads to the
        // association screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertStarted(main, com.lanvivik.lediaotong.association.MainActivity.class);
        // the wallet asks before it leaves for the mini program
        tap(page.findViewById(R.id.ll_wallet));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The wallet must start nothing while its confirm dialog is open.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // a server menu link opens the screen its action names
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The first server menu's intent must resolve to an activity through the package manager.
        // Its class is not fixed, since the link comes from the server.
        Intent link = shadowOf(main).getNextStartedActivity();
        ResolveInfo target = main.getPackageManager().resolveActivity(link, 0);
        assertNotNull("menu link " + link, target);
    }

    @Test
    public void staffMemberSeesTheRoleAndTheManageEntry() {
        // This account has a role: the page must show 执法队员 and the manage entry.
        signIn("13800000002");
        View page = mePage(openMainWithSettings());
        waitFor(() -> "执法队员".equals(text(page, R.id.tv_roleName)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_manage).getVisibility());
    }

    @Test
    public void anExpiredSessionSignsOutAndTheLoginButtonOpensTheLoginScreen() {
        signIn("13800000001");
        server.reset(); // the server forgets the session: the kept token is refused with 401
        MainViewPagerActivity main = openMainWithSettings();
        View page = mePage(main);
        // Refusing the kept token signs the app out. The page then shows 未登录 and the login button.
        waitFor(() -> !AppData.isLogin());
        assertEquals("未登录", text(page, R.id.tv_username));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_login).getVisibility());
        // what the pages started before the tap
        shadowOf(main).clearNextStartedActivities();
        tap(page.findViewById(R.id.btn_login));
        assertStarted(main, LoginActivity.class);
    }

    /** Shows the "me" page and gives its view. */
    private static View mePage(MainViewPagerActivity main) {
        // Switches to the fifth tab and returns the view of its fragment.
        tap(main.findViewById(R.id.ll_tab5));
        return page(main, MainTab5Fragment.class);
    }

    /**
     * Reads text from a view inside the given page view, not from an activity.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Consumes one started intent and compares the full class name of its component. A missing
     * intent fails with the expected simple name.
     */
    private static void assertStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }
}
