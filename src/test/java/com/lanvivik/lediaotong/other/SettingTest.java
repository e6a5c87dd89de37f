/*
 * Tests the settings screen against the server and local storage. The version tests set the
 * installed versionCode and publish a server version before tapping the check. A newer one shows a
 * dialog that downloads the file and starts its install, while an equal one only toasts. Other
 * tests cover signing out, the three agreement pages and clearing the cache. The API log opens
 * only after a long press and the right password, and its keyword chips filter the logged calls.
 */
package com.lanvivik.lediaotong.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import api.Const;
import model.ApiLog;
import model.AppData;
import utils.CommFunAndroid;
import utils.cache.ACache;

/**
 * Settings: the version check against the server, signing out, the agreement pages, clearing the cache and the
 * API log behind its password.
 */
public class SettingTest extends AppTestBase {

    /** This install is of the given version, and the server's config (app.version, kept by the home page) is 2. */
    private static void installedVersion(int versionCode) {
        // The shadow package manager's mutable info is what the app reads back, so changing
        // versionCode here changes the installed version the check compares.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lanvivik.lediaotong");
        info.versionCode = versionCode;
        CommFunAndroid.setSharedPreferences("app.version", "2");
    }

    /**
     * Reaches settings through the "mine" tab of the main screen, as a member would.
     */
    private static SettingActivity openFromMePage() {
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        tap(main.findViewById(R.id.ll_tab5));
        return openFrom(page(main, MainTab5Fragment.class), R.id.ll_setting, SettingActivity.class);
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedFromTheServer() throws Exception {
        SettingActivity setting = openFromMePage();
        // Set after the main screen has opened, since the home page keeps app.version, as the
        // helper's comment notes.
        installedVersion(2);
        // The server now offers version 3 named "3.0"; 3 is above the installed 2, so the update
        // dialog is expected.
        publishVersion(3, "3.0");
        tap(setting.findViewById(R.id.ll_menu_2));
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // The dialog title carries the version name, "3.0" here.
        assertEquals("版本更新(3.0)", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        tap(dialog.findViewById(R.id.btn_update));
        // The download runs before the install is started, so the test waits for a started
        // activity and then finds the dialog closed.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("lediaotong_3.0.apk"));
        // The file is saved in the app's external downloads directory as "lediaotong_" plus the
        // version name plus ".apk".
        File apk = new File(setting.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lediaotong_3.0.apk");
        // The saved file must hold exactly the text the server serves for this download.
        assertEquals("stand-in apk of com.lanvivik.lediaotong 1.0 served by stubserver",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sameVersionOnTheServerIsUpToDate() {
        installedVersion(2);
        // Server and install are both at 2, so the check toasts that the app is up to date and
        // shows no dialog.
        publishVersion(2, "2.0");
        SettingActivity setting = launch(SettingActivity.class);
        tap(setting.findViewById(R.id.ll_menu_2));
        waitFor(() -> "已是最新版".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(updateDialog());
    }

    @Test
    public void signOutOpensTheLoginScreen() {
        signIn("13800000001");
        SettingActivity setting = launch(SettingActivity.class);
        // While signed in, the screen shows when the login expires.
        assertTrue(((TextView) setting.findViewById(R.id.tv_access_token_time)).getText().toString().startsWith("登录过期时间："));
        // ll_menu_4 signs out: the login state is cleared, the screen finishes and the login
        // screen starts.
        tap(setting.findViewById(R.id.ll_menu_4));
        assertFalse(AppData.isLogin());
        assertTrue(setting.isFinishing());
        startedActivity(setting, LoginActivity.class);
    }

    @Test
    public void agreementPagesOpenInTheWebPage() {
        SettingActivity setting = launch(SettingActivity.class);
        // Buttons and titles are parallel arrays; index i of one goes with index i of the other.
        int[] buttons = {R.id.btn_protocol, R.id.btn_privacy, R.id.btn_law};
        String[] titles = {"用户协议", "隐私政策", "垂钓管理办法"};
        for (int i = 0; i < buttons.length; i++) {
            tap(setting.findViewById(buttons[i]));
            // getNextStartedActivity takes the intent off the queue, so each loop step sees only
            // the page its own button opened.
            Intent page = shadowOf(setting).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            assertNotNull(page.getStringExtra("url"));
        }
    }

    @Test
    public void clearCacheEmptiesTheCache() {
        // Puts an entry in the cache so that clearing has something to remove.
        ACache.get(RuntimeEnvironment.getApplication()).put("memberModelJson", "{\"code\":200}");
        SettingActivity setting = launch(SettingActivity.class);
        tap(setting.findViewById(R.id.ll_menu_cache));
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsString("memberModelJson"));
        File[] left = setting.getCacheDir().listFiles();
        // The cache directory must be empty afterwards; a null listing is accepted too.
        assertTrue(left == null || left.length == 0);
    }

    /** Long-presses the login info and types the password into the dialog. */
    private static void openApiLog(SettingActivity setting, String password) {
        // The log is hidden behind a long press on the login info rather than a plain tap.
        setting.findViewById(R.id.ll_system).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(password);
        tap(dialog.findViewById(R.id.btn_ok));
    }

    @Test
    public void apiLogBehindItsPasswordListsTheCallsAndShowsOne() {
        signIn("13800000001");
        SettingActivity setting = launch(SettingActivity.class);
        openApiLog(setting, "DEBUG_PASSWORD_PLACEHOLDER");
        ApiLogListActivity log = startedActivity(setting, ApiLogListActivity.class);
        // By now at least three API calls have been logged.
        assertTrue(log.mList.size() >= 3);

        custom_view.flow_layout.FlowLayout keywords = log.findViewById(R.id.fl_keyword);
        View sendSmsCode = null;
        // The keyword chips are plain TextViews in the flow layout; the one whose text is the
        // sendSmsCode keyword is picked.
        for (int i = 0; i < keywords.getChildCount(); i++) {
            View k = keywords.getChildAt(i);
            if (k instanceof TextView && "sendSmsCode".equals(((TextView) k).getText().toString())) sendSmsCode = k;
        }
        tap(sendSmsCode);
        assertFalse(log.mList.isEmpty());
        // After the chip is tapped, every listed call must be to the sendSmsCode URL.
        for (ApiLog call : log.mList) assertEquals(Const.sendSmsCode, call.getUrl());

        ListView list = log.findViewById(R.id.xListView);
        // The first call sits after the list's headers, at headerViewsCount.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ApiLogDetailActivity detail = startedActivity(log, ApiLogDetailActivity.class);
        assertEquals(Const.sendSmsCode, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The detail shows the request parameters, which hold the signed-in phone number, and the
        // response, which holds the success message.
        assertTrue(((TextView) detail.findViewById(R.id.tv_param)).getText().toString().contains("13800000001"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_content)).getText().toString().contains("发送成功"));
    }

    @Test
    public void wrongPasswordKeepsTheApiLogClosed() {
        SettingActivity setting = launch(SettingActivity.class);
        // With a wrong password nothing is started.
        openApiLog(setting, "123456");
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
