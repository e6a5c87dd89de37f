package com.lanvivik.lediaotong.verify_face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;
import com.lanvivik.lediaotong.member.MemberProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import api.Const;
import api.model.Response;
import faceservice.FaceService;
import model.AppData;
import model.PageData;
import utils.CommFun;
import utils.CommFunAndroid;

/**
 * The member's own face verification: the server signs the request, the face service checks, the outcome is
 * recorded and a pass marks the member verified.
 */
public class MemberFaceVerifyTest extends AppTestBase {

    @After
    public void faceServiceBackToDefault() {
        FaceService.setNextResult(false);
    }

    @Test
    public void aPassedCheckMarksTheMemberVerified() {
        signIn("13800000001");
        FaceVerifyActivity face = openFromProfile();
        FaceService.setNextResult(true);
        tap(face.findViewById(R.id.btn_verify));
        waitFor(face::isFinishing);
        assertEquals("人脸认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", memberField("faceVerifyStatus"));
    }

    @Test
    public void aFailedCheckIsRecordedAndLeavesTheMemberUnverified() {
        signIn("13800000001");
        FaceVerifyActivity face = openFromProfile();
        tap(face.findViewById(R.id.btn_verify));
        waitFor(() -> "人脸认证未通过".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(face.isFinishing());
        assertEquals("人脸服务未通过认证", ((TextView) face.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("0", memberField("faceVerifyStatus"));
        // without a passed check the server does not mark the member verified
        Response answer = post(Const.memberFaceVerify, new PageData());
        assertEquals(500, answer.getCode());
        assertEquals("0", memberField("faceVerifyStatus"));
    }

    @Test
    public void aMemberWithoutRealNameGetsNoSignedRequest() {
        signIn("13800000012");
        Response answer = post(Const.memberData, new PageData());
        assertEquals(500, answer.getCode());
        assertEquals("请先完成实名认证", answer.getMsg());
    }

    private static FaceVerifyActivity openFromProfile() {
        giveConsent();
        CommFunAndroid.setSharedPreferences("concernWxYudiaoxie", "1");
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        waitFor(() -> CommFun.notEmpty(CommFunAndroid.getSharedPreferences("app.faceEnable")));
        tap(main.findViewById(R.id.ll_tab5));
        waitFor(() -> AppData.getMember() != null);
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainTab5Fragment).findFirst().get().getView();
        tap(page.findViewById(R.id.ll_member));
        MemberProfileActivity profile = startedActivity(main, MemberProfileActivity.class);
        waitFor(() -> "已认证".equals(((TextView) profile.findViewById(R.id.tv_auth_state)).getText().toString()));
        tap(row(profile, "人脸认证"));
        FaceVerifyActivity face = startedActivity(profile, FaceVerifyActivity.class);
        waitFor(() -> "李建国".equals(((TextView) face.findViewById(R.id.tv_realname)).getText().toString()));
        return face;
    }

    private static View row(Activity activity, String label) {
        View v = withText(activity.getWindow().getDecorView(), label);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static View withText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String memberField(String name) {
        Map<?, ?> data = (Map<?, ?>) post(Const.memberInfo, new PageData()).getData();
        Object value = ((Map<?, ?>) data.get("member")).get(name);
        return value == null ? "" : String.valueOf(((Number) value).intValue());
    }
}
