package com.lanvivik.lediaotong.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.address.AddressListActivity;
import com.lanvivik.lediaotong.goods.GoodsDetailActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.verify_face.FaceVerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import api.Const;
import model.AppData;
import model.PageData;
import utils.CommFun;
import utils.CommFunAndroid;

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
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_photo));
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(profile, "avatar.jpg", photo))));
        shadowOf(profile).clearNextStartedActivities();
        waitFor(() -> memberField("avatar").contains("member_avatar/"));
        String avatar = memberField("avatar");
        assertTrue(avatar, avatar.startsWith(Const.IMGURL_PRE + "member_avatar/") && avatar.endsWith("/1_avatar.jpg"));
        assertArrayEquals(photo, download(avatar));

        tap(row(profile, "昵称"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("嘉陵江夜钓人");
        tap(dialog.findViewById(R.id.btn_ok));
        waitFor(() -> "嘉陵江夜钓人".equals(memberField("nickname")));
        assertEquals("嘉陵江夜钓人", text(profile, R.id.tv_nickname));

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
        assertNull(shadowOf(profile).getNextStartedActivity());

        tap(profile.findViewById(R.id.btn_logout));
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        tap(row(profile, "头像"));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the photo where the picker asked for it
        file(profile, "imagepicker/pickImageResult.jpg", photo);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> memberField("avatar").endsWith("/1_pickImageResult.jpg"));
        assertArrayEquals(photo, download(memberField("avatar")));
    }

    /** Opens the main screen, shows the "me" page and taps one of its shortcuts. */
    static <T extends Activity> T fromMePage(int shortcut, Class<T> type) {
        View page = openMePage();
        tap(page.findViewById(shortcut));
        return startedActivity((Activity) page.getContext(), type);
    }

    /** Opens the main screen and shows the "me" page of the signed-in member; its view. */
    static View openMePage() {
        giveConsent();
        CommFunAndroid.setSharedPreferences("concernWxYudiaoxie", "1");
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        waitFor(() -> CommFun.notEmpty(CommFunAndroid.getSharedPreferences("app.version")));
        tap(main.findViewById(R.id.ll_tab5));
        waitFor(() -> AppData.getMember() != null);
        shadowOf(main).clearNextStartedActivities();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lanvivik.lediaotong.main_tabs.MainTab5Fragment).findFirst().get().getView();
    }

    /** The clickable row that shows the label. */
    static View row(Activity activity, String label) {
        View v = withText(activity.getWindow().getDecorView(), label);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertNotNull(label, v);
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String memberField(String name) {
        Map<?, ?> data = (Map<?, ?>) post(Const.memberInfo, new PageData()).getData();
        Object value = ((Map<?, ?>) data.get("member")).get(name);
        return value == null ? "" : value.toString();
    }

    static File file(Activity activity, String name, byte[] bytes) throws IOException {
        File f = new File(activity.getCacheDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
