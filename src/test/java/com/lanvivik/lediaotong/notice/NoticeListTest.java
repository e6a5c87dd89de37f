/*
 * Opens the notice list from the home page's ticker and checks that only the two published notices
 * of its kind are listed, newest first. Loading a further page must add nothing and say there is
 * no more.
 */
package com.lanvivik.lediaotong.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import api.model.Notice;

/**
 * The notice list opened from the home page's ticker: published notices of its kind, newest first, paged.
 */
public class NoticeListTest extends AppTestBase {

    @Test
    public void tickerOpensThePublishedNoticesAndTheEndOfTheListSaysSo() {
        MainViewPagerActivity main = openMain();
        // The ticker is a view of the home tab's fragment; tapping it starts the notice screen
        // with an intent that the next line captures.
        tap(page(main, MainTab1V5Fragment.class).findViewById(R.id.tv_message));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent so its extras, such as the kind of notice,
        // reach it.
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
        ListView list = notices.findViewById(R.id.xListView);
        // Two rows: the draft with status 0 is left out by the server.
        waitFor(() -> rows(list) == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the draft (status 0) is left out
        assertEquals("新版上线", ((Notice) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
        assertEquals("禁钓期通告", ((Notice) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getTitle());

        // Asks for the next page directly; the server has nothing more, so the toast appears and
        // the row count stays at 2.
        notices.onLoadMore();
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list));
    }
}
