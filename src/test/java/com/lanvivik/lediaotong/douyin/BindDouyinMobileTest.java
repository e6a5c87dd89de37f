/*
 * Drives the Douyin binding path. DouYinEntryActivity receives an authorisation response built in
 * the test, LoginActivity finishes and starts BindDouyinMobileActivity, and an SMS code is
 * submitted for a mobile. For a new mobile, the member created carries the Douyin nickname and
 * isBindDy, and after logout the open id signs in through Const.loginByDouyin. A mobile already
 * tied to another Douyin account is refused. Before each test the SMS countdown is turned off and
 * location is allowed.
 */
package com.lanvivik.lediaotong.douyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.douyinapi.DouYinEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import api.Const;
import api.model.Member;
import model.AppData;
import model.PageData;

/**
 * A Douyin account the server does not know yet binds a mobile: the member of that mobile (new or existing) is
 * linked to it and signed in; later the Douyin account signs in directly.
 */
public class BindDouyinMobileTest extends AppTestBase {

    @Before
    public void freshScreenWithLocationAllowed() throws Exception {
        noSmsCountdown(BindDouyinMobileActivity.class);
        allowLocation();
    }

    /** Douyin answers an authorisation of an account the server has not seen; the login screen asks for a mobile. */
    private static BindDouyinMobileActivity newDouyinAccount(String authCode) {
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class).setup().get();
        Authorization.Response response = new Authorization.Response();
        // Only authCode is set. A code the server has not seen sends login on to the bind screen.
        response.authCode = authCode;
        entry.onResp(response);
        LoginActivity login = startedActivity(entry, LoginActivity.class);
        waitFor(login::isFinishing);
        BindDouyinMobileActivity bind = startedActivity(login, BindDouyinMobileActivity.class);
        // The bind screen is returned only once mCodeInfo is set, so a code is never submitted
        // before the screen has loaded it.
        waitFor(() -> bind.mCodeInfo != null);
        return bind;
    }

    @Test
    public void newMobileBecomesAMemberLinkedToTheDouyinAccount() {
        BindDouyinMobileActivity bind = newDouyinAccount("dy-auth-newcomer");
        // The Douyin nickname is read before binding so it can be compared with the new member's
        // nickname.
        String douyinName = AppData.getUserInfo().getNickname();
        submitSmsCode(bind, "13900000077");
        waitFor(bind::isFinishing);
        startedActivity(bind, MainViewPagerActivity.class);

        Member member = memberModel().getMember();
        assertEquals("13900000077", member.getMobile());
        assertEquals(douyinName, member.getNickname());
        assertTrue(member.isBindDy());

        AppData.logout();
        PageData again = new PageData();
        // The open id is read from AppData after logout, so the direct sign-in uses the stored
        // Douyin identity and not the member session.
        again.put("openId", AppData.getUserInfo().getOpen_id());
        PageData token = post(Const.loginByDouyin, again).getDataVO(PageData.class);
        assertTrue("the linked Douyin account signs in directly", token.getString("access_token").length() > 0);
    }

    @Test
    public void mobileOfAMemberWithAnotherDouyinAccountIsRefused() {
        BindDouyinMobileActivity bind = newDouyinAccount("dy-auth-second");
        submitSmsCode(bind, "13800000001");
        waitForToast("该手机号已绑定其他账号");
        // The refusal leaves the app signed out and the bind screen open.
        assertFalse(AppData.isLogin());
        assertFalse(bind.isFinishing());
    }
}
