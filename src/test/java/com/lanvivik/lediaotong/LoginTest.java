/*
 * Tests the login screen against the test server, whose captcha and SMS codes the tests read back.
 * openLogin waits for the captcha, because every flow needs it. A successful sign-in is judged by
 * the login screen finishing, the main screen starting and AppData holding a member with the
 * expected id. Failures are judged by a toast and by no login. The Douyin flows skip the screen's
 * buttons: douyinAnswers passes a built SDK response into DouYinEntryActivity, and the tests
 * follow the LoginActivity it starts.
 */
package com.lanvivik.lediaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.lanvivik.lediaotong.douyin.BindDouyinMobileActivity;
import com.lanvivik.lediaotong.douyinapi.DouYinEntryActivity;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import api.model.Member;
import model.AppData;

/**
 * Signing in on the login screen: by mobile (captcha, SMS code), by username and password, and by WeChat or
 * Douyin, whose apps are not on this machine; Douyin's answer reaches the screen through DouYinEntryActivity.
 */
public class LoginTest extends AppTestBase {

    private static LoginActivity openLogin() {
        LoginActivity login = launch(LoginActivity.class);
        // mCodeInfo is set once the captcha has loaded, and its uuid identifies the captcha on
        // screen.
        waitFor(() -> login.mCodeInfo != null);
        return login;
    }

    private static Member signedInMember() {
        // The signed-in member is read from the member model, not from the screen.
        return memberModel().getMember();
    }

    /** The Douyin app's answer to an authorisation, as the Douyin SDK hands it to DouYinEntryActivity. */
    private static LoginActivity douyinAnswers(String authCode) {
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class).setup().get();
        Authorization.Response response = new Authorization.Response();
        response.authCode = authCode;
        // The response carries the auth code and the login state. The LoginActivity the entry then
        // starts is returned so each test continues from there.
        response.state = "lediaotong_login";
        entry.onResp(response);
        return startedActivity(entry, LoginActivity.class);
    }

    @Test
    public void signInByMobileKeepsTheTokenAndShowsTheMember() {
        LoginActivity login = openLogin();
        assertNotNull(((ImageView) login.findViewById(R.id.img_code)).getDrawable());
        // sendSmsCode returns the code the server issued, and the send button then shows a
        // 30-second resend countdown.
        String code = sendSmsCode(login, "13800000001");
        assertEquals("发送验证码(30)", ((TextView) login.findViewById(R.id.btn_send_code)).getText().toString());
        type(login, R.id.et_verification_code, code);
        tap(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);

        MainViewPagerActivity main = startedActivity(login, MainViewPagerActivity.class);
        assertTrue(AppData.isLogin());
        // Mobile 13800000001 belongs to member 1.
        assertEquals(1, signedInMember().getId());
        tap(main.findViewById(R.id.ll_tab5));
        View me = page(main, MainTab5Fragment.class);
        TextView name = me.findViewById(R.id.tv_username);
        // The name on the 我 tab loads asynchronously, so the test waits for it rather than
        // asserting at once.
        waitFor(() -> "江边老钓手".equals(name.getText().toString()));
        // The mobile is masked by replacing its middle four digits, for example 13800000001
        // becomes 138****0001.
        assertEquals("138****0001", ((TextView) me.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void wrongCaptchaIsRefused() {
        LoginActivity login = openLogin();
        String shown = login.mCodeInfo.getUuid();
        type(login, R.id.et_mobile, "13800000001");
        // Prefixing x makes the answer differ from the real captcha, whatever that captcha is.
        type(login, R.id.et_answer, "x" + server.captchaCode());
        tap(login.findViewById(R.id.btn_send_code));
        waitForToast("验证码错误");
        // The server issued no SMS code for the number.
        assertNull(server.smsCode("13800000001"));
        // A rejected captcha makes the screen fetch a new one, which shows as a changed uuid.
        waitFor(() -> !shown.equals(login.mCodeInfo.getUuid()));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = openLogin();
        typeWrongSmsCode(login, "13800000001");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("短信验证码错误或已失效");
        assertFalse(AppData.isLogin());
        // The login screen stays open so the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInByUsernameAndPassword() {
        LoginActivity login = openLogin();
        // tv_switch swaps the mobile form for the username form.
        tap(login.findViewById(R.id.tv_switch));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_username_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_mobile_login).getVisibility());
        type(login, R.id.et_username, "wangqiang");
        type(login, R.id.et_password, "123456");
        tap(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        startedActivity(login, MainViewPagerActivity.class);
        // wangqiang signs in as member 2.
        assertEquals(2, signedInMember().getId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.tv_switch));
        type(login, R.id.et_username, "angler");
        type(login, R.id.et_password, "654321");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("用户名或密码错误");
        assertFalse(AppData.isLogin());
    }

    @Test
    public void weChatAndDouyinWithoutTheirAppsAskToInstallThem() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.ll_wechat));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.ll_douyin));
        assertEquals("请先安装抖音", ShadowToast.getTextOfLatestToast());
        // Neither tap started any activity, because the toast took the place of the app hand-off.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void douyinAccountTheServerDoesNotKnowAsksForAMobile() {
        // The server has no member linked to this auth code.
        LoginActivity login = douyinAnswers("dy-auth-first-time");
        waitFor(login::isFinishing);
        startedActivity(login, BindDouyinMobileActivity.class);
        assertFalse(AppData.isLogin());
        // The Douyin profile is kept in AppData's user info even though no member is signed in.
        assertTrue(AppData.getUserInfo().getNickname().startsWith("抖音用户"));
    }

    @Test
    public void douyinAccountOfAMemberSignsInDirectly() {
        // This auth code is linked to member 1, so the sign-in completes without the bind screen.
        LoginActivity login = douyinAnswers("dy-auth-angler");
        waitFor(login::isFinishing);
        startedActivity(login, MainViewPagerActivity.class);
        assertEquals(1, signedInMember().getId());
        assertEquals("江边老钓手的抖音", AppData.getUserInfo().getNickname());
    }
}
