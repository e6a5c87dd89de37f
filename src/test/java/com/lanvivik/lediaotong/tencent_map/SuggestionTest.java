/*
 * Checks place search. Opening search from the home menu lists the region's places, tapping a
 * keyword chip reloads the list, and tapping a row starts the map screen with that place. The
 * second test covers a keyword with no places, which shows the no-data view, and an empty keyword,
 * which only shows a toast.
 */
package com.lanvivik.lediaotong.tencent_map;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import api.model.tencent_map.Suggestion;

/**
 * Place search on the map web service (the stand-in's ws/place/v1/suggestion) and a found place on the map.
 */
public class SuggestionTest extends AppTestBase {

    @Test
    public void homeMenuSearchesPlacesOfTheRegionAndOpensOneOnTheMap() {
        SuggestionActivity search = (SuggestionActivity) openHomeMenu("周边搜索");
        ListView list = search.findViewById(R.id.xListView);
        // Two rows are expected from the first load, before any keyword is typed.
        waitFor(() -> rows(list) == 2);
        assertEquals("南山农家乐", row(list, 0).getTitle());

        tap(textView(search, "渔具店"));
        waitFor(() -> rows(list) == 2 && "老李渔具店".equals(row(list, 0).getTitle()));
        assertEquals("南山渔具批发", row(list, 1).getTitle());

        // The position skips the header views, so this clicks the first data row, the one titled
        // 老李渔具店.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TencentMapActivity map = startedActivity(search, TencentMapActivity.class);
        TextView location = map.findViewById(R.id.tv_location);
        waitFor(() -> "民族路88号".equals(location.getText().toString()));
        // The picked place's latitude reaches the map screen as the intent extra lat; 0 is only
        // the fallback when the extra is missing.
        assertEquals(29.558, map.getIntent().getDoubleExtra("lat", 0), 0.0001);
    }

    @Test
    public void aKeywordWithoutPlacesShowsNoDataAndAnEmptyOneIsRefused() {
        SuggestionActivity search = launch(SuggestionActivity.class);
        ListView list = search.findViewById(R.id.xListView);
        // The first load is awaited before typing, so the later count of zero belongs to the typed
        // keyword.
        waitFor(() -> rows(list) == 2);
        ((EditText) search.findViewById(R.id.et_keywords)).setText("潜水俱乐部");
        tap(search.findViewById(R.id.btn_search));
        waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_nodata).getVisibility());

        ((EditText) search.findViewById(R.id.et_keywords)).setText("");
        tap(search.findViewById(R.id.btn_search));
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
    }

    private static Suggestion row(ListView list, int i) {
        // Adds the header count so that i counts data rows only; with one header, row 0 is adapter
        // item 1.
        return (Suggestion) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }
}
