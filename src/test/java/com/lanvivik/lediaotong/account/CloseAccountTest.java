/*
 * Tests closing an account from account security. open signs in, launches the security screen,
 * taps the close row and waits until CloseAccountActivity has filled mCodeInfo; the SMS code is
 * submitted only after that. The first test shows that success signs the member out, opens login
 * and leaves the server refusing the old credentials. The second shows that a mobile not matching
 * the member is refused and changes nothing.
 */
package com.lanvivik.lediaotong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import api.Const;
import model.AppData;
import model.PageData;

/**
 * Closing the account from account security: captcha, an SMS code to the member's own mobile, then the member
 * is gone from the server and signed out here.
 */
public class CloseAccountTest extends AppTestBase {

    @Before
    public void noCountdownYet() throws Exception {
        // Runs before each test, ahead of any CloseAccountActivity being opened.
        noSmsCountdown(CloseAccountActivity.class);
    }

    private static CloseAccountActivity open(String mobile) {
        signIn(mobile);
        AccountSecurityActivity security = launch(AccountSecurityActivity.class);
        tap(security.findViewById(R.id.ll_closeAccount));
        CloseAccountActivity close = startedActivity(security, CloseAccountActivity.class);
        // The close screen must have its mCodeInfo before submitSmsCode is called, so the helper
        // waits for it.
        waitFor(() -> close.mCodeInfo != null);
        return close;
    }

    @Test
    public void closedAccountIsSignedOutAndGoneFromTheServer() {
        CloseAccountActivity close = open("13800000001");
        TextView name = close.findViewById(R.id.tv_username);
        waitFor(() -> "江边老钓手".equals(name.getText().toString()));
        submitSmsCode(close, "13800000001");
        waitFor(close::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppData.isLogin());
        startedActivity(close, LoginActivity.class);

        // A login with the closed member's username and password proves the account is gone: the
        // server answers with its wrong-username-or-password message.
        PageData login = new PageData();
        login.put("username", "angler");
        login.put("password", "123456");
        assertEquals("用户名或密码错误", post(Const.loginByDiscuzUsernamePwd, login).getMsg());
    }

    @Test
    public void anotherMembersMobileCannotCloseTheAccount() {
        CloseAccountActivity close = open("13800000001");
        // The code is asked for the second member's mobile while the first member is signed in, so
        // the server refuses it. The member stays signed in and the screen stays open.
        submitSmsCode(close, "13800000002");
        waitFor(() -> "手机号与当前账号不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppData.isLogin());
        assertFalse(close.isFinishing());
    }
}
