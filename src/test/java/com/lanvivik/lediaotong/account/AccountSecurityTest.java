/*
 * Tests the account security screen opened from the "me" page, reading the bind state and
 * unbinding. The helpers sign in, open the "me" page, wait for the member's nickname and then tap
 * the account row. After each unbind the test reads the member back from the server through
 * memberModel, so the asserts check what the server stored, not only what the screen showed. A
 * member with no WeChat binding is sent to the login screen instead.
 */
package com.lanvivik.lediaotong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.model.Member;

/**
 * Account security, opened from the "me" page: the WeChat and Douyin bind state, unbinding each.
 */
public class AccountSecurityTest extends AppTestBase {

    /** The "me" page of a signed-in member, its member shown, then its account security row. */
    private static AccountSecurityActivity openFromMePage(String mobile, String nickname) {
        signIn(mobile);
        View me = openMePage();
        // Waiting for the nickname makes sure the page's member load has finished before the
        // account row is opened.
        waitFor(() -> nickname.equals(((TextView) me.findViewById(R.id.tv_username)).getText().toString()));
        return openFrom(me, R.id.ll_menu_account, AccountSecurityActivity.class);
    }

    private static Member serverMember() {
        // Reads the server's current member record, so the asserts after an unbind see the
        // server's state.
        return memberModel().getMember();
    }

    private static void confirmUnbind(AccountSecurityActivity security, int row) {
        tap(security.findViewById(row));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_ok));
        // A successful unbind finishes the security screen, so the helper waits for that before
        // reading the success toast.
        waitFor(security::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheBindStateAndUnbindsWeChatAndDouyin() {
        AccountSecurityActivity security = openFromMePage("13800000001", "江边老钓手");
        assertEquals("江边老钓手", text(security, R.id.tv_nickname));
        assertEquals("已绑定", text(security, R.id.tv_isBindWx));
        assertEquals("已绑定", text(security, R.id.tv_isBindDy));

        confirmUnbind(security, R.id.ll_isBindWx);
        assertFalse(serverMember().isBindWx());
        assertTrue(serverMember().isBindDy());

        // The first security screen finished after the WeChat unbind, so a fresh one is launched
        // to unbind Douyin.
        confirmUnbind(launch(AccountSecurityActivity.class), R.id.ll_isBindDy);
        assertFalse(serverMember().isBindDy());
    }

    @Test
    public void unboundWeChatIsBoundBySigningInWithIt() {
        AccountSecurityActivity security = openFromMePage("13800000002", "巡查员王强");
        // This member has no WeChat binding. Tapping the row binds nothing here; it shows a toast,
        // finishes the screen and opens LoginActivity.
        assertEquals("未绑定", text(security, R.id.tv_isBindWx));
        tap(security.findViewById(R.id.ll_isBindWx));
        assertEquals("请在登录页面使用微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(security.isFinishing());
        startedActivity(security, LoginActivity.class);
    }
}
