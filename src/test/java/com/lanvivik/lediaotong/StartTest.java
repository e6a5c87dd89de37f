/*
 * Checks the program's start path under Robolectric. A fresh install passes from the guide through
 * consent to the main pager, and each of the four tab buttons must select its pager position and
 * attach its fragment. A second test shows that, with no member signed in, a members-only row on
 * the "me" page opens LoginActivity.
 */
package com.lanvivik.lediaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab3Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab4Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;
import com.lanvivik.lediaotong.protocol.ProtocolActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The program's start: the launcher, the consent screen on a fresh install, the main screen and its pages.
 */
public class StartTest extends AppTestBase {

    @Test
    public void freshInstallGoesThroughConsentToTheMainScreen() {
        GuideActivity guide = launch(GuideActivity.class);
        // On a fresh install the guide finishes straight away and hands over to the consent
        // screen.
        assertTrue(guide.isFinishing());
        ProtocolActivity protocol = startedActivity(guide, ProtocolActivity.class);

        protocol.onOkClick("true");
        shadowOf(Looper.getMainLooper()).idle();
        GuideActivity secondGuide = startedActivity(protocol, GuideActivity.class);

        // Five seconds of looper time lets the second guide's countdown finish and start the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainViewPagerActivity main = startedActivity(secondGuide, MainViewPagerActivity.class);
        ViewPager pager = main.findViewById(R.id.pager);
        // The tab ids map to pager positions 0 to 3 in array order, so reordering either array
        // breaks the position check below.
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.ll_tab1, R.id.ll_tab3, R.id.ll_tab4, R.id.ll_tab5};
        Class<?>[] pages = {MainTab1V5Fragment.class, MainTab3Fragment.class, MainTab4Fragment.class, MainTab5Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main.findViewById(tabs[i]));
            assertEquals(i, pager.getCurrentItem());
            Class<?> page = pages[i];
            // A page counts as shown only when it is added and its view exists; being held in the
            // fragment manager is not enough.
            assertTrue(page.getSimpleName() + " shown", main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f.getClass() == page && f.isAdded() && f.getView() != null));
        }
    }

    @Test
    public void pageThatNeedsAMemberOpensTheLoginScreen() {
        // No signIn comes first, so the main screen opens with no member and the member row must
        // send the user to log in.
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab5));
        tap(main.findViewById(R.id.ll_member));
        startedActivity(main, LoginActivity.class);
    }
}
