/*
 * Covers AnglingPromiseActivity: reaching it from the angling code page, agreeing with and without
 * face verification, the token passed into its web page, and the back key. Agreement is read back
 * from the member model's auth rule status, expected at 1 after a recorded promise and at 0 after
 * a refusal. Whether the face check happens on the device or only on the server depends on the
 * shared preference app.anglingPromise.isMustFace. answered() searches the app's API log for a
 * server message.
 */
package com.lanvivik.lediaotong.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.lanvivik.lediaotong.member.MemberQrcodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import model.ApiLog;
import utils.CommFunAndroid;

/**
 * The angling promise: offered by the angling code page to a member who has not promised; agreeing records it, and
 * when the settings ask for it only after face verification.
 */
public class AnglingPromiseTest extends AppTestBase {

    @Test
    public void aFaceVerifiedMemberPromisesFromTheAnglingCodePage() {
        signIn("13800000902");
        // the home page has loaded the settings (face verification first), the "mine" page the member
        MemberQrcodeActivity code = fromMePage(R.id.ll_menu_2, MemberQrcodeActivity.class);
        // The code page starts the promise screen by itself for this member; nothing is tapped to
        // get there.
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        AnglingPromiseActivity promise = startedActivity(code, AnglingPromiseActivity.class);

        // The agree button acts on the loaded member, so mMember is awaited first.
        waitFor(() -> promise.mMember != null);
        tap(promise.findViewById(R.id.btn_ok));
        waitFor(promise::isFinishing);
        assertEquals(1, memberModel().getMember().getAuthRuleStatus().intValue());
    }

    @Test
    public void whenTheSettingsAskForItAMemberWithoutFaceVerificationIsSentToVerify() {
        signIn("13800000951");
        // With this preference at "1" the screen checks face verification itself: the refusal
        // toast is there right after the tap, with no waiting.
        CommFunAndroid.setSharedPreferences("app.anglingPromise.isMustFace", "1");
        AnglingPromiseActivity promise = launch(AnglingPromiseActivity.class);
        waitFor(() -> promise.mMember != null);
        tap(promise.findViewById(R.id.btn_ok));
        assertEquals("请先完成人脸认证", ShadowToast.getTextOfLatestToast());
        // The member is sent on to the profile screen to verify.
        assertEquals(MemberProfileActivity.class.getName(), shadowOf(promise).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, memberModel().getMember().getAuthRuleStatus().intValue());
    }

    @Test
    public void theServerKeepsTheFaceRuleWhenTheSettingsAreNotLoadedYet() {
        signIn("13800000951");
        AnglingPromiseActivity promise = launch(AnglingPromiseActivity.class);
        waitFor(() -> promise.mMember != null);
        // Without the preference the agreement request is sent, and the refusal comes back from
        // the server.
        tap(promise.findViewById(R.id.btn_ok));
        // the app's request log holds the server's refusal; the screen stays
        waitFor(() -> answered("app/memberAuth/rule", "请先完成人脸认证"));
        assertFalse(promise.isFinishing());
        assertEquals(0, memberModel().getMember().getAuthRuleStatus().intValue());
    }

    @Test
    public void theTokenGoesOnlyToPagesOfThePromisesSiteAndAnAlertIsAnswered() {
        // Both the page URL and the token reach the screen as intent extras.
        Intent intent = new Intent().putExtra("url", "https://h5.app.example/h5/#/pages/mod/article/detail?id=127").putExtra("token", "t1");
        AnglingPromiseActivity promise = launch(AnglingPromiseActivity.class, intent);
        WebView web = promise.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "https://www.moa.gov.cn/");
        shadowOf(Looper.getMainLooper()).idle();
        // A page finished on another host gets no javascript: call, so the token is not handed to
        // it.
        assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        client.onPageFinished(web, "https://h5.app.example/h5/#/pages/mod/article/detail?id=127");
        shadowOf(Looper.getMainLooper()).idle();
        // A page finished on the URL it was given gets the token passed to its activate function.
        assertEquals("javascript:activate(\"t1\")", shadowOf(web).getLastLoadedUrl());

        AtomicBoolean answered = new AtomicBoolean();
        // Returning true means the client handles the alert itself; the flag shows it also
        // completed the JsResult, so the page is not left waiting.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "https://h5.app.example/", "已阅读", new JsResult(r -> answered.set(true))));
        assertTrue(answered.get());
    }

    @Test
    public void backOnThePromisesFirstPageLeavesIt() {
        AnglingPromiseActivity promise = launch(AnglingPromiseActivity.class);
        // Launched without a URL extra, back is reported as handled and closes the screen.
        assertTrue(promise.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(promise.isFinishing());
    }

    /**
     * Looks through the logged calls to the endpoint for one whose message equals msg; calling
     * equals on msg keeps a null logged message from failing.
     */
    private static boolean answered(String url, String msg) {
        for (ApiLog log : calls(url)) {
            if (msg.equals(log.getMsg())) return true;
        }
        return false;
    }
}
