package com.lanvivik.lediaotong.nofishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import api.model.FishInfo;
import api.model.FishType;

/**
 * Protected species that may not be fished: the kinds, and the fishes of the chosen kind, from the legacy API.
 */
public class NofishingListTest extends AppTestBase {

    @Test
    public void homeMenuShowsTheKindsAndTheFishesOfTheChosenKind() {
        NofishingListActivity screen = (NofishingListActivity) openHomeMenu("禁钓鱼种");
        ListView kinds = screen.findViewById(R.id.lv_fishType);
        ListView fishes = screen.findViewById(R.id.xListView);
        waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
        assertEquals("国家一级保护", ((FishType) kinds.getAdapter().getItem(0)).getName());
        waitFor(() -> fishes.getAdapter() != null && rowCount(fishes) == 3);
        assertEquals("中华鲟", ((FishInfo) fishes.getAdapter().getItem(fishes.getHeaderViewsCount())).getName());

        kinds.performItemClick(null, 2, 0);
        waitFor(() -> rowCount(fishes) == 1);
        assertEquals("厚颌鲂", ((FishInfo) fishes.getAdapter().getItem(fishes.getHeaderViewsCount())).getName());
    }

    private static int rowCount(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the home page's menu entry and opens the screen its link names (an action of the manifest). */
    private static Activity openHomeMenu(String title) {
        giveConsent();
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        tap(main.findViewById(R.id.ll_tab1));
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            main.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View entry = found.get(0);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        tap(entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        try {
            Class<?> type = Class.forName(main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            return (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
