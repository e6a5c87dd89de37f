package com.lanvivik.lediaotong.verify_face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.member.MemberProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import api.Const;
import api.model.Response;
import faceservice.FaceService;
import model.PageData;

/**
 * The member's own face verification: the server signs the request, the face service checks, the outcome is
 * recorded and a pass marks the member verified.
 */
public class MemberFaceVerifyTest extends AppTestBase {

    /**
     * The face service keeps its next result between tests; resetting it to false stops a pass
     * from carrying into the next test.
     */
    @After
    public void faceServiceBackToDefault() {
        FaceService.setNextResult(false);
    }

    @Test
    public void aPassedCheckMarksTheMemberVerified() {
        signIn("13800000001");
        FaceVerifyActivity face = openFromProfile();
        // Set after the screen opens and before the tap, so only this check passes.
        FaceService.setNextResult(true);
        tap(face.findViewById(R.id.btn_verify));
        waitFor(face::isFinishing);
        assertEquals("人脸认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", memberFlag("faceVerifyStatus"));
    }

    @Test
    public void aFailedCheckIsRecordedAndLeavesTheMemberUnverified() {
        signIn("13800000001");
        FaceVerifyActivity face = openFromProfile();
        // With the default false result the check fails.
        tap(face.findViewById(R.id.btn_verify));
        waitFor(() -> "人脸认证未通过".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(face.isFinishing());
        assertEquals("人脸服务未通过认证", ((TextView) face.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("0", memberFlag("faceVerifyStatus"));
        // without a passed check the server does not mark the member verified
        Response answer = post(Const.memberFaceVerify, new PageData());
        assertEquals(500, answer.getCode());
        assertEquals("0", memberFlag("faceVerifyStatus"));
    }

    @Test
    public void aMemberWithoutRealNameGetsNoSignedRequest() {
        signIn("13800000012");
        // The signed request is refused with 500 for a member without real-name verification.
        Response answer = post(Const.memberData, new PageData());
        assertEquals(500, answer.getCode());
        assertEquals("请先完成实名认证", answer.getMsg());
    }

    private static FaceVerifyActivity openFromProfile() {
        // the home page keeps the server's settings (app.faceEnable with app.version) before the "me" page opens
        MemberProfileActivity profile = fromMePage(R.id.ll_member, MemberProfileActivity.class);
        // Real-name state must read as verified before the face row is tapped.
        waitFor(() -> "已认证".equals(((TextView) profile.findViewById(R.id.tv_auth_state)).getText().toString()));
        tap(row(profile, "人脸认证"));
        FaceVerifyActivity face = startedActivity(profile, FaceVerifyActivity.class);
        waitFor(() -> "李建国".equals(((TextView) face.findViewById(R.id.tv_realname)).getText().toString()));
        return face;
    }

    /** A flag of the signed-in member as the server holds it ("1", "0"), "" without one. */
    private static String memberFlag(String name) {
        Map<?, ?> data = (Map<?, ?>) post(Const.memberInfo, new PageData()).getData();
        Object value = ((Map<?, ?>) data.get("member")).get(name);
        // JSON numbers may arrive as doubles such as 1.0; intValue makes them "1", and a missing
        // flag gives "".
        return value == null ? "" : String.valueOf(((Number) value).intValue());
    }
}
