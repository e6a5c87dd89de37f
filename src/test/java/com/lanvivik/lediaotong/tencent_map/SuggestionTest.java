package com.lanvivik.lediaotong.tencent_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import api.model.tencent_map.Suggestion;

/**
 * Place search on the map web service (the stand-in's ws/place/v1/suggestion) and a found place on the map.
 */
public class SuggestionTest extends AppTestBase {

    @Test
    public void homeMenuSearchesPlacesOfTheRegionAndOpensOneOnTheMap() {
        SuggestionActivity search = (SuggestionActivity) openHomeMenu("周边搜索");
        ListView list = search.findViewById(R.id.xListView);
        waitFor(() -> list.getAdapter() != null && rowCount(list) == 2);
        assertEquals("南山农家乐", row(list, 0).getTitle());

        tap(textView(search, "渔具店"));
        waitFor(() -> rowCount(list) == 2 && "老李渔具店".equals(row(list, 0).getTitle()));
        assertEquals("南山渔具批发", row(list, 1).getTitle());

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TencentMapActivity map = startedActivity(search, TencentMapActivity.class);
        TextView location = map.findViewById(R.id.tv_location);
        waitFor(() -> "民族路88号".equals(location.getText().toString()));
        assertEquals(29.558, map.getIntent().getDoubleExtra("lat", 0), 0.0001);
    }

    @Test
    public void aKeywordWithoutPlacesShowsNoDataAndAnEmptyOneIsRefused() {
        SuggestionActivity search = launch(SuggestionActivity.class);
        ListView list = search.findViewById(R.id.xListView);
        waitFor(() -> list.getAdapter() != null && rowCount(list) == 2);
        ((EditText) search.findViewById(R.id.et_keywords)).setText("潜水俱乐部");
        tap(search.findViewById(R.id.btn_search));
        waitFor(() -> rowCount(list) == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_nodata).getVisibility());

        ((EditText) search.findViewById(R.id.et_keywords)).setText("");
        tap(search.findViewById(R.id.btn_search));
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
    }

    private static int rowCount(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Suggestion row(ListView list, int i) {
        return (Suggestion) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    private static View textView(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) return v;
        }
        throw new AssertionError(text + " not shown");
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
