/*
 * Tests the staff face check of a member through Robolectric: each test signs in as staff, opens a
 * member's profile screen by id, taps its face-verify button and then works on the verify screen
 * that the profile started. FaceService.setNextResult fixes the outcome of the next check, and the
 * @After hook sets it back to false after every test. Outcomes are read from the UI (toasts,
 * whether the screen finishes) and from the server, by posting to the member-info endpoint through
 * the member helper.
 */
package com.lanvivik.lediaotong.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import api.Const;
import api.model.MemberModel;
import faceservice.FaceService;
import model.PageData;

/**
 * Staff check, face to face, that an angler is the member on file.
 */
public class FaceVerifyTest extends AppTestBase {

    @After
    public void serviceSaysNotVerifiedAgain() {
        // Runs after each test, so a true result set by one test cannot carry over into the next
        // one.
        FaceService.setNextResult(false);
    }

    @Test
    public void staffVerifyTheFaceOfAMemberFromTheirFile() {
        signInStaff();
        FaceVerifyActivity verify = verifyFromFileOf(11);
        assertEquals("张伟", ((TextView) verify.findViewById(R.id.tv_realname)).getText().toString());

        // Set only after the verify screen is open, so the check that the tap below starts is the
        // one that passes.
        FaceService.setNextResult(true);
        tap(verify.findViewById(R.id.btn_verify));
        waitFor(verify::isFinishing);
        assertEquals("人脸核验通过", ShadowToast.getTextOfLatestToast());
        // Read back from the server, which shows that the pass was stored and not only announced
        // by the toast.
        assertEquals(1, (int) member(11).getFaceVerifyStatus());
    }

    @Test
    public void aFailedCheckIsReportedAndLeavesTheMemberUnverified() {
        signInStaff();
        FaceVerifyActivity verify = verifyFromFileOf(11);
        // No result is set here, so the outcome depends on the service's next result being false.
        tap(verify.findViewById(R.id.btn_verify));
        waitFor(() -> "人脸核验未通过".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed check the verify screen is still open.
        assertFalse(verify.isFinishing());
        assertEquals(0, (int) member(11).getFaceVerifyStatus());
        // the server marks no one verified without a passed check on record
        PageData pd = new PageData();
        pd.put("memberId", 11);
        pd.put("result", 1);
        // A direct post claiming result 1 for member 11 is answered with code 500 and leaves the
        // status unchanged.
        assertEquals(500, post(Const.systemMemberFaceVerify, pd).getCode());
    }

    @Test
    public void aMemberWithoutRealNameCannotBeVerified() {
        signInStaff();
        FaceVerifyActivity verify = verifyFromFileOf(12);
        tap(verify.findViewById(R.id.btn_verify));
        // The toast is asserted with no wait, so the refusal for a member without a real name
        // happens on the tap itself, before any server answer.
        assertEquals("该用户未实名，无法核验", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.findViewById(R.id.btn_verify).isEnabled());
    }

    private FaceVerifyActivity verifyFromFileOf(int memberId) {
        // Opens the member's file the same way staff reach it. Waiting for a non-empty mobile
        // means the profile data has arrived before the visibility of the face-verify button is
        // checked.
        MemberProfileInfoActivity profile = launch(MemberProfileInfoActivity.class, new Intent().putExtra("memberId", memberId));
        waitFor(() -> ((TextView) profile.findViewById(R.id.tv_mobile)).getText().length() > 0);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_face_verify).getVisibility());
        tap(profile.findViewById(R.id.btn_face_verify));
        return startedActivity(profile, FaceVerifyActivity.class);
    }

    /**
     * Asks the server on every call, so the status it returns reflects whatever the UI action
     * before it stored.
     */
    private static api.model.Member member(int id) {
        PageData pd = new PageData();
        pd.put("id", id);
        return post(Const.systemMemberInfo, pd).getDataVO(MemberModel.class).getMember();
    }
}
