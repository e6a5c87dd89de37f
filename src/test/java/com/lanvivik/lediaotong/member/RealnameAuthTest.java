/*
 * Drives the real-name form for a member whose stored request shows the refused state. The first
 * test downloads the card front the server already holds and chooses it again. The server's
 * reading of that front fills name, number and address, and after the back photo is uploaded the
 * form is submitted with the current position. The stored record is then read back and compared
 * field by field. The other tests show two refusals: submitting without photos, and posting an ID
 * number held by another account straight to the API.
 */
package com.lanvivik.lediaotong.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import api.Const;
import api.model.Response;
import model.PageData;

/**
 * Real-name authentication: the ID card photos go to the object store, the server reads the front, the form is
 * submitted with the position and waits for review.
 */
public class RealnameAuthTest extends AppTestBase {

    @Test
    public void cardPhotosAreReadAndTheFormIsSubmittedForReview() throws IOException {
        signIn("13800000021"); // a member whose earlier request was refused
        // Location is allowed before the form opens; the form's address label filling in is the
        // sign that a position was found.
        allowLocation();
        MemberProfileActivity profile = fromMePage(R.id.ll_member, MemberProfileActivity.class);
        // The profile must first show the refused state, which is what makes the real-name row
        // open the form.
        waitFor(() -> "认证失败".equals(text(profile, R.id.tv_auth_state)));
        tap(row(profile, "实名认证"));
        RealnameAuthActivity auth = startedActivity(profile, RealnameAuthActivity.class);
        waitFor(() -> !text(auth, R.id.tv_address).isEmpty());

        // the front of the card the server knows: read back into the form
        tap(auth.findViewById(R.id.ll_idcard_a));
        // The image is the card front stored for this member, so the server's reading of it is
        // known and fills the three fields checked below.
        choosePhoto(auth, file(auth, "front.png", download(Const.IMGURL_PRE + "member_auth/21/idcard_front.png")));
        waitFor(() -> "周晓宇".equals(text(auth, R.id.et_realname)));
        assertEquals("500112200103154512", text(auth, R.id.et_idcard_num));
        assertEquals("重庆市渝北区双龙湖街道双湖路18号", text(auth, R.id.et_address));
        tap(auth.findViewById(R.id.ll_idcard_b));
        choosePhoto(auth, file(auth, "back.png", "back of the card".getBytes()));
        // The back photo is not read; its upload is done once the form's record holds cardUrlB.
        waitFor(() -> auth.mMemberAuth.getCardUrlB() != null);

        tap(row(auth, "提交认证"));
        waitFor(auth::isFinishing);
        Map<?, ?> record = record();
        // Status 1 follows a successful submission; the "待审核" label checked below goes with it.
        assertEquals("1", String.valueOf(((Number) record.get("status")).intValue()));
        assertEquals("周晓宇", record.get("realname"));
        assertTrue(String.valueOf(record.get("cardUrlF")).startsWith("member_auth/"));
        // The position is stored as "lng,lat", longitude first, taken from the form's own fields.
        assertEquals(auth.lng + "," + auth.lat, record.get("pub_gps"));
        assertEquals(text(auth, R.id.tv_address), record.get("pub_address"));
        assertEquals("待审核", text(profileAgain(), R.id.tv_auth_state));
    }

    @Test
    public void withoutCardPhotosTheServerRefusesTheForm() {
        signIn("13800000021");
        MemberProfileActivity profile = fromMePage(R.id.ll_member, MemberProfileActivity.class);
        waitFor(() -> "认证失败".equals(text(profile, R.id.tv_auth_state)));
        tap(row(profile, "实名认证"));
        RealnameAuthActivity auth = startedActivity(profile, RealnameAuthActivity.class);
        ((EditText) auth.findViewById(R.id.et_realname)).setText("周晓宇");
        ((EditText) auth.findViewById(R.id.et_idcard_num)).setText("500112200103154512");
        tap(row(auth, "提交认证"));
        waitFor(() -> "请上传身份证正反面照片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
        // After the refusal the stored status reads 3, not the 1 that a successful submission
        // gives.
        assertEquals("3", String.valueOf(((Number) record().get("status")).intValue()));
    }

    @Test
    public void anIdNumberAnotherAccountHoldsIsRefused() {
        signIn("13800000021");
        PageData form = new PageData();
        form.put("realname", "李建国");
        form.put("idcard", "500112199003151234");
        form.put("cardUrlF", "member_auth/x/front.png");
        form.put("cardUrlB", "member_auth/x/back.png");
        // Posted straight to memberAuthEdit, bypassing the screen, so only the server's duplicate
        // check is exercised.
        Response answer = post(Const.memberAuthEdit, form);
        // The refusal comes back as code 500 with the message as its text, not as a thrown error.
        assertEquals(500, answer.getCode());
        assertEquals("该身份证号已被其他账号认证", answer.getMsg());
    }

    /**
     * Reads the real-name record as the memberAuth map inside the data of the memberInfo response.
     */
    private static Map<?, ?> record() {
        Map<?, ?> data = (Map<?, ?>) post(Const.memberInfo, new PageData()).getData();
        return (Map<?, ?>) data.get("memberAuth");
    }

    private static MemberProfileActivity profileAgain() {
        // A fresh profile is launched so its state label is loaded anew from the server.
        MemberProfileActivity profile = launch(MemberProfileActivity.class);
        // Waits until the label is filled and no longer shows the refused text, so the caller
        // reads the state after submission.
        waitFor(() -> !"认证失败".equals(text(profile, R.id.tv_auth_state)) && !text(profile, R.id.tv_auth_state).isEmpty());
        return profile;
    }
}
