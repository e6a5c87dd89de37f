/*
 * Tests mobile binding on two paths. After a WeChat sign-in, a built SDK response goes through the
 * entry screen, the login screen and then the bind screen, where a valid SMS code links the WeChat
 * account to the member of that mobile. From the member's profile, the same bind screen opens with
 * the member's name and mobile shown. The @Before hook turns off the SMS countdown and allows
 * location for each test.
 */
package com.lanvivik.lediaotong.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.model.Member;
import model.AppData;

/**
 * Binding a mobile: after a WeChat sign-in, from WeChat's answer on (type 1: the WeChat account is linked to the member of that mobile),
 * and from the member's profile (type 2: the member is shown, a login code goes to the mobile).
 */
public class BindMobileTest extends AppTestBase {

    @Before
    public void freshScreenWithLocationAllowed() throws Exception {
        // Turns off the countdown so the code buttons can be used again within a test.
        noSmsCountdown(BindMobileActivity.class);
        allowLocation();
    }

    /** The entry screen opened by WeChat's answer to the login screen's SendAuth.Req: the intent the SDK builds, checksum included. */
    private static WXEntryActivity weChatAnswer(int errCode, String code) {
        // Builds the same response object the SDK delivers and flattens it into a bundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "lediaotong_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + LoginActivity.WX_APP_ID;
        args.bundle = bundle;
        // send must succeed; Robolectric records the intent it starts instead of delivering it,
        // and the line below takes that recorded intent to build the entry screen.
        assertTrue(MMessageActV2.send(app, args));
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** A granted WeChat sign-in followed through the entry and login screens to the bind screen. */
    private static BindMobileActivity weChatSignIn(String code) {
        WXEntryActivity entry = weChatAnswer(BaseResp.ErrCode.ERR_OK, code);
        waitFor(entry::isFinishing);
        LoginActivity login = startedActivity(entry, LoginActivity.class);
        waitFor(login::isFinishing);
        BindMobileActivity bind = startedActivity(login, BindMobileActivity.class);
        // Waits for mCodeInfo, which is filled asynchronously, before a caller types or submits a
        // code.
        waitFor(() -> bind.mCodeInfo != null);
        return bind;
    }

    @Test
    public void weChatAccountIsLinkedToTheMemberOfTheMobile() {
        BindMobileActivity bind = weChatSignIn("wx-code-angler-2");
        submitSmsCode(bind, "13800000002");
        waitFor(bind::isFinishing);
        startedActivity(bind, MainViewPagerActivity.class);

        Member member = memberModel().getMember();
        // The signed-in member is the one who owns the mobile (id 2), now marked as bound to
        // WeChat.
        assertEquals(2, member.getId());
        assertTrue(member.isBindWx());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        BindMobileActivity bind = weChatSignIn("wx-code-angler-3");
        typeWrongSmsCode(bind, "13900000003");
        tap(bind.findViewById(R.id.btn_ok));
        waitForToast("短信验证码错误或已失效");
        // A wrong code leaves the app signed out and the bind screen open.
        assertFalse(AppData.isLogin());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void refusedWeChatSignInClosesWithAMessage() {
        WXEntryActivity entry = weChatAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // A denied authorisation finishes the entry screen during setup, so no wait is needed.
        assertTrue(entry.isFinishing());
        waitForToast("微信授权失败");
        // Nothing is started after a refusal, so the login screen is not reached.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void profileOpensItWithTheMemberShown() {
        signIn("13800000001");
        MemberProfileActivity profile = launch(MemberProfileActivity.class);
        // The tap goes to the mobile field's parent row, which carries the click handler.
        tap((View) profile.findViewById(R.id.tv_mobile).getParent());
        BindMobileActivity bind = startedActivity(profile, BindMobileActivity.class);
        TextView name = bind.findViewById(R.id.tv_username);
        waitFor(() -> "江边老钓手".equals(name.getText().toString()));
        // The member's mobile is shown in the field with this id.
        assertEquals("13800000001", ((TextView) bind.findViewById(R.id.tv_invitation_code)).getText().toString());
        waitFor(() -> bind.mCodeInfo != null);
        // Asks for a login code to the shown mobile once the code data has loaded.
        sendSmsCode(bind, "13800000001");
    }
}
