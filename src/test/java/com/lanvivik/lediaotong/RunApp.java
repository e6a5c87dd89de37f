/*
 * Steps through the app's first start as on a fresh install and prints the visible text of each
 * screen to standard output. The path runs from the guide screen to consent, back to the guide,
 * and then to the main screen and each of its tabs. start drives the screens, print picks a root
 * view and a heading, and collect walks the view tree depth-first into one StringBuilder. The
 * output is for reading by a person; only the screen lookups through startedActivity can fail the
 * run.
 */
package com.lanvivik.lediaotong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab3Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab4Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;
import com.lanvivik.lediaotong.protocol.ProtocolActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * Starts the program (README: "Start"): the stand-in server, then the app from its launcher as on a fresh
 * install, printing what each screen shows. Not a test: run it with mvn test -Dtest=RunApp.
 */
public class RunApp extends AppTestBase {

    @Test
    public void start() {
        GuideActivity guide = launch(GuideActivity.class);
        print("启动页 (first start: consent needed)", guide);
        ProtocolActivity protocol = startedActivity(guide, ProtocolActivity.class);
        print("隐私政策 (consent)", protocol);
        // Accepting consent with "true" and then idling the main looper lets the consent screen
        // start the guide again.
        protocol.onOkClick("true");
        shadowOf(Looper.getMainLooper()).idle();
        GuideActivity secondGuide = startedActivity(protocol, GuideActivity.class);
        waitFor(() -> true);
        print("启动页 (guide image and countdown)", secondGuide);
        // Advancing the looper clock by five seconds runs out the guide's countdown, after which
        // it has started MainViewPagerActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainViewPagerActivity main = startedActivity(secondGuide, MainViewPagerActivity.class);
        // The three arrays are parallel: entry i is the tab button, its printed heading and the
        // fragment class shown for it. They must keep the same length and order.
        int[] tabs = {R.id.ll_tab1, R.id.ll_tab3, R.id.ll_tab4, R.id.ll_tab5};
        String[] names = {"首页", "协会", "消息", "我的"};
        Class<?>[] pages = {MainTab1V5Fragment.class, MainTab3Fragment.class, MainTab4Fragment.class, MainTab5Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main.findViewById(tabs[i]));
            // This waits 1.5 seconds of wall-clock time so the page's loads can fill its views
            // before printing. A slow reply can still print as a half-filled page.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
            // The fragment manager can hold several pages at once, so only the fragment whose
            // class matches the tapped tab is printed.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.getClass() == pages[i]) print("主界面 / " + names[i], fragment.getClass().getSimpleName(), fragment.getView());
            }
        }
    }

    private static void print(String title, Activity activity) {
        // Printing from the window's decor view covers the whole activity, title bar included, not
        // just its content view.
        print(title, activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void print(String title, String screen, View root) {
        StringBuilder out = new StringBuilder("\n===== " + title + " (" + screen + ") =====\n");
        collect(root, out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view, INVISIBLE or GONE, is skipped together with its whole subtree, so text
        // inside a hidden container never prints.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped. Newlines become spaces so each text takes one output line:
            // "a\nb" prints as "  a b".
            if (text != null && text.toString().trim().length() > 0) {
                out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
