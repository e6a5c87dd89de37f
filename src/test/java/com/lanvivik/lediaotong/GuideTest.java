/*
 * Tests the launcher screen under Robolectric, moving the main Looper by hand so the countdown's
 * delayed steps run in simulated time. With consent given, the screen loads the guide image, saves
 * its address in shared preferences, counts down and then opens the main screen. A tap on the
 * label skips the countdown. Without consent, the screen sends the user to the protocol screen
 * instead.
 */
package com.lanvivik.lediaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.lediaotong.protocol.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import utils.CommFunAndroid;

/**
 * The launcher after the first start: the guide image from the server, the skip countdown, then the main screen.
 */
public class GuideTest extends AppTestBase {

    /** Whether the activity started a screen of the app (a permission request is not one). */
    private static boolean startedAScreen(Activity activity) {
        // peekNextStartedActivity leaves the intent in the queue, so a later startedActivity check
        // can still find it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Only intents naming a component count; intents without an explicit target are ignored
        // here.
        return next != null && next.getComponent() != null;
    }

    @Test
    public void laterStartShowsTheGuideImageAndCountdownThenTheMainScreen() {
        giveConsent();
        GuideActivity guide = launch(GuideActivity.class);
        assertFalse(guide.isFinishing());
        ImageView img = guide.findViewById(R.id.img);
        // The image arrives asynchronously, so the saved address is only checked once a drawable
        // is set.
        waitFor(() -> img.getDrawable() != null);
        assertEquals(api.Const.SERVER_DOMAIN + "lanvivik/banner/guide.png", CommFunAndroid.getSharedPreferences("imgGuide"));

        TextView tvTime = guide.findViewById(R.id.tv_time);
        // One simulated second in, the label reads 跳过3 and nothing has started, so the countdown
        // is still holding the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过3", tvTime.getText().toString());
        assertFalse(startedAScreen(guide));

        // Three more seconds, four in all, let the countdown run out, finish the guide and start
        // the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(guide.isFinishing());
        startedActivity(guide, MainViewPagerActivity.class);
    }

    @Test
    public void startAgainInTheSameProcessCountsDownAgain() {
        giveConsent();
        // The test builds this instance through a controller rather than launch so it can later
        // pause, stop and destroy it.
        ActivityController<GuideActivity> first = Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        startedActivity(first.get(), MainViewPagerActivity.class);
        // The first instance is torn down before the second launch, so the second must start a
        // fresh countdown in the same process.
        first.pause().stop().destroy();

        GuideActivity again = launch(GuideActivity.class);
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过3", ((TextView) again.findViewById(R.id.tv_time)).getText().toString());
        assertFalse(startedAScreen(again));
    }

    @Test
    public void skipGoesToTheMainScreenAtOnce() {
        giveConsent();
        GuideActivity guide = launch(GuideActivity.class);
        tap(guide.findViewById(R.id.tv_time));
        startedActivity(guide, MainViewPagerActivity.class);
        // Five seconds let any leftover countdown step run, and the check then expects no further
        // screen after the one the skip started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse("the countdown opens no second main screen", startedAScreen(guide));
    }

    @Test
    public void refusedConsentClosesWithoutStarting() {
        // No giveConsent here, so the guide's first step is the protocol screen.
        GuideActivity guide = launch(GuideActivity.class);
        ProtocolActivity protocol = startedActivity(guide, ProtocolActivity.class);
        protocol.onOkClick("false");
        // idle runs the posted work, so the toast and the finish are visible to the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(protocol.isFinishing());
        assertFalse(startedAScreen(protocol));
        // A second launch shows the protocol screen again, which shows the refusal was not stored
        // as consent.
        GuideActivity again = launch(GuideActivity.class);
        startedActivity(again, ProtocolActivity.class);
    }
}
