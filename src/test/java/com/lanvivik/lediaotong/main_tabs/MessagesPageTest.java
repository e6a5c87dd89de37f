package com.lanvivik.lediaotong.main_tabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;

import org.junit.Test;

import api.model.Notice;

/**
 * The messages page: published notices of the kind its two tabs pick.
 */
public class MessagesPageTest extends AppTestBase {

    @Test
    public void messagesPageListsThePublishedNoticesOfTheChosenKind() {
        giveConsent();
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        tap(main.findViewById(R.id.ll_tab4));
        View page = messagesPage(main);
        ListView list = page.findViewById(R.id.xListView);
        waitFor(() -> rows(list) == 2);
        assertEquals("新版上线", ((Notice) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());

        tap(page.findViewById(R.id.ll_msgType0));
        waitFor(() -> rows(list) == 1);
        assertEquals("实名认证通过", ((Notice) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
        assertEquals(View.GONE, page.findViewById(R.id.ll_nodata).getVisibility());
    }

    private static View messagesPage(MainViewPagerActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTab4Fragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("messages page not shown");
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
