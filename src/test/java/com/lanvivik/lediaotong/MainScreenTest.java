/*
 * Runs MainViewPagerActivity under Robolectric against the server that AppTestBase provides, and
 * checks what the main screen does on its own: the start-up version check, the staff refresh, the
 * back-key exit and the handling of a refused token. Server state is set before launch, through
 * publishVersion, signIn or server.reset(). Each test then waits for the screen's network answers
 * with waitFor before asserting on dialogs, views, toasts or the finishing flag. Asserting without
 * that wait could read the screen before any reply had been handled.
 */
package com.lanvivik.lediaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import model.AppData;

/**
 * The main screen on its own: the version check, the member refresh, leaving by back, and a token the server
 * refuses (sign-out, then the login screen where a member is needed).
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void newerVersionOnTheServerIsOfferedOnStart() {
        // Publishes version code 2 so the start-up check finds a newer build, and the dialog title
        // carries the published name "2.0".
        publishVersion(2, "2.0");
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("版本更新(2.0)", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("安装包大小：19.2MB", ((TextView) dialog.findViewById(R.id.tv_file_size)).getText().toString());
        // Choosing "later" only closes the dialog, so the main screen keeps running.
        tap(dialog.findViewById(R.id.btn_later));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void sameVersionOnTheServerOffersNothing() {
        launch(MainViewPagerActivity.class);
        // Waiting until the checkVersion call has been recorded makes the null check below
        // meaningful. Without it, the check could pass only because no reply had been handled yet.
        waitFor(() -> !calls("app/apk/checkVersion").isEmpty());
        assertNull(updateDialog());
    }

    @Test
    public void signedInStaffIsRefreshedOnStart() {
        signIn("13800000002");
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        View manage = main.findViewById(R.id.ll_manage);
        // The manage row turns visible only once the refreshed staff data arrives, so the test
        // waits for it instead of checking at once.
        waitFor(() -> manage.getVisibility() == View.VISIBLE);
    }

    @Test
    public void backTwiceLeaves() {
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, returning true, and only shows the "press again to
        // exit" toast. A second press finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedTokenSignsTheMemberOutAndOpensTheLoginScreen() {
        signIn("13800000001");
        // The activity is built through a controller, not launch, so that pause and resume can be
        // driven by hand further down.
        ActivityController<MainViewPagerActivity> controller = Robolectric.buildActivity(MainViewPagerActivity.class).setup();
        MainViewPagerActivity main = controller.get();
        tap(main.findViewById(R.id.ll_tab5));
        View me = page(main, MainTab5Fragment.class);
        waitFor(() -> "江边老钓手".equals(((TextView) me.findViewById(R.id.tv_username)).getText().toString()));

        // After the reset the server no longer accepts the member's token. Pausing and resuming
        // makes the screen ask again, and the refusal must show the expired toast, sign the member
        // out and open LoginActivity.
        server.reset();
        controller.pause().resume();
        waitFor(() -> "登录已过期，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppData.isLogin());
        startedActivity(main, LoginActivity.class);
    }
}
