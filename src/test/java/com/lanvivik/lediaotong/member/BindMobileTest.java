package com.lanvivik.lediaotong.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;

import org.junit.Before;
import org.junit.Test;

import api.model.Member;
import api.model.WeixinUser;
import model.AppData;

/**
 * Binding a mobile: after a WeChat sign-in (type 1: the WeChat account is linked to the member of that mobile),
 * and from the member's profile (type 2: the member is shown, a login code goes to the mobile).
 */
public class BindMobileTest extends AppTestBase {

    @Before
    public void freshScreenWithLocationAllowed() throws Exception {
        noSmsCountdown(BindMobileActivity.class);
        allowLocation();
    }

    /** What WeChat's sign-in hands the login screen for a WeChat account; the bind screen follows. */
    private static BindMobileActivity weChatSignIn(String openid) {
        LoginActivity login = launch(LoginActivity.class);
        WeixinUser user = new WeixinUser();
        user.setOpenid(openid);
        user.setUnionid("u" + openid);
        user.setNickname("微信钓友");
        user.setSex(1);
        user.setCity("Chongqing");
        user.setCountry("CN");
        login.loginByWechat(user);
        BindMobileActivity bind = startedActivity(login, BindMobileActivity.class);
        waitFor(() -> bind.mCodeInfo != null);
        return bind;
    }

    @Test
    public void weChatAccountIsLinkedToTheMemberOfTheMobile() {
        BindMobileActivity bind = weChatSignIn("oWxNewAngler0002");
        submitSmsCode(bind, "13800000002");
        waitFor(bind::isFinishing);
        startedActivity(bind, MainViewPagerActivity.class);

        Member member = memberModel().getMember();
        assertEquals(2, member.getId());
        assertTrue(member.isBindWx());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        BindMobileActivity bind = weChatSignIn("oWxNewAngler0003");
        String code = sendSmsCode(bind, "13900000003");
        type(bind, R.id.et_verification_code, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        tap(bind.findViewById(R.id.btn_ok));
        waitForToast("短信验证码错误或已失效");
        assertFalse(AppData.isLogin());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void profileOpensItWithTheMemberShown() {
        signIn("13800000001");
        MemberProfileActivity profile = launch(MemberProfileActivity.class);
        tap((View) profile.findViewById(R.id.tv_mobile).getParent());
        BindMobileActivity bind = startedActivity(profile, BindMobileActivity.class);
        TextView name = bind.findViewById(R.id.tv_username);
        waitFor(() -> "江边老钓手".equals(name.getText().toString()));
        assertEquals("13800000001", ((TextView) bind.findViewById(R.id.tv_invitation_code)).getText().toString());
        waitFor(() -> bind.mCodeInfo != null);
        sendSmsCode(bind, "13800000001");
    }
}
