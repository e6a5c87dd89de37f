/*
 * Covers the member profile screen from top to bottom with one signed-in member. The gallery test
 * uploads a chosen photo and checks the stored avatar URL and its bytes against the photo. It
 * renames the member through the dialog and taps each row to check which screen it starts. It
 * checks that the two already-passed rows only toast, and finally signs out. The camera test takes
 * the other branch of the avatar popup and checks that the upload reaches the object store the
 * same way.
 */
package com.lanvivik.lediaotong.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.address.AddressListActivity;
import com.lanvivik.lediaotong.goods.GoodsDetailActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.verify_face.FaceVerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import api.Const;
import model.AppData;

/**
 * The member's profile: avatar from the gallery or the camera through the object store, the nickname, the rows
 * to the other member screens, signing out.
 */
public class MemberProfileTest extends AppTestBase {

    @Test
    public void avatarFromTheGalleryAndNicknameAreSavedRowsOpenTheirScreensAndSignOut() throws IOException {
        signIn("13800000001");
        MemberProfileActivity profile = fromMePage(R.id.ll_member, MemberProfileActivity.class);
        waitFor(() -> "江边老钓手".equals(text(profile, R.id.tv_nickname)));

        byte[] photo = "gallery photo of the angler".getBytes();
        tap(row(profile, "头像"));
        choosePhoto(profile, file(profile, "avatar.jpg", photo));
        // Choosing the photo started activities of its own; clearing them lets the row loop below
        // read only the activity each row opens.
        shadowOf(profile).clearNextStartedActivities();
        // The avatar field of the server's member record changes only after the upload and save
        // finish, so the test polls it rather than the screen.
        waitFor(() -> memberField("avatar").contains("member_avatar/"));
        String avatar = memberField("avatar");
        // The stored URL lies under IMGURL_PRE plus "member_avatar/", and its file name is the
        // chosen "avatar.jpg" behind a "1_" prefix; the URL itself is the assertion message on
        // failure.
        assertTrue(avatar, avatar.startsWith(Const.IMGURL_PRE + "member_avatar/") && avatar.endsWith("/1_avatar.jpg"));
        // Downloading the stored object must give back the chosen photo byte for byte.
        assertArrayEquals(photo, download(avatar));

        tap(row(profile, "昵称"));
        // The nickname row opens a dialog whose et_content field takes the new name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("嘉陵江夜钓人");
        tap(dialog.findViewById(R.id.btn_ok));
        // The server record is checked first; the screen label must then agree with it.
        waitFor(() -> "嘉陵江夜钓人".equals(memberField("nickname")));
        assertEquals("嘉陵江夜钓人", text(profile, R.id.tv_nickname));

        // Pairs of a row title and the activity it must start; each tap is checked with
        // getNextStartedActivity, which also takes the intent off the queue, so every row is
        // checked on its own intent.
        Object[][] rows = {
                {"手机号", BindMobileActivity.class}, {"账号ID", WebviewActivity.class}, {"人脸认证", FaceVerifyActivity.class},
                {"收货地址", AddressListActivity.class}, {"我的邀请码", InvitationCodeActivity.class},
                {"会员缴费", GoodsDetailActivity.class},
        };
        for (Object[] r : rows) {
            tap(row(profile, (String) r[0]));
            Intent next = shadowOf(profile).getNextStartedActivity();
            assertNotNull((String) r[0], next);
            assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
        }
        // already verified and passed: told so, nothing opens
        tap(row(profile, "实名认证"));
        assertEquals("已认证", ShadowToast.getTextOfLatestToast());
        tap(row(profile, "资格考试"));
        assertEquals("已通过", ShadowToast.getTextOfLatestToast());
        // Neither of the two taps above started anything.
        assertNull(shadowOf(profile).getNextStartedActivity());

        tap(profile.findViewById(R.id.btn_logout));
        // Signing out starts the login screen, clears the login state and finishes the profile.
        startedActivity(profile, LoginActivity.class);
        assertFalse(AppData.isLogin());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void avatarFromTheCameraIsUploadedAsWell() throws IOException {
        signIn("13800000001");
        MemberProfileActivity profile = fromMePage(R.id.ll_member, MemberProfileActivity.class);
        waitFor(() -> "江边老钓手".equals(text(profile, R.id.tv_nickname)));
        byte[] photo = "camera photo of the angler".getBytes();
        // The camera permission is granted up front so the take-photo item goes on to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        tap(row(profile, "头像"));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo));
        takePhoto(profile, photo);
        // Camera shots are uploaded under the name pickImageResult.jpg with the same "1_" prefix
        // as gallery picks.
        waitFor(() -> memberField("avatar").endsWith("/1_pickImageResult.jpg"));
        assertArrayEquals(photo, download(memberField("avatar")));
    }
}
