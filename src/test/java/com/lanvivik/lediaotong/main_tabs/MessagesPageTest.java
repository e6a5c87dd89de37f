/*
 * Opens the messages tab, MainTab4Fragment, and checks its notice list before and after a tab
 * switch. The default tab lists two notices with 新版上线 first. Tapping ll_msgType0 narrows the list
 * to one, 实名认证通过, and keeps the no-data view hidden. Item positions skip the list's header rows.
 */
package com.lanvivik.lediaotong.main_tabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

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
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab4));
        View page = page(main, MainTab4Fragment.class);
        ListView list = page.findViewById(R.id.xListView);
        waitFor(() -> rows(list) == 2);
        assertEquals("新版上线", ((Notice) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());

        tap(page.findViewById(R.id.ll_msgType0));
        waitFor(() -> rows(list) == 1);
        assertEquals("实名认证通过", ((Notice) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
        assertEquals(View.GONE, page.findViewById(R.id.ll_nodata).getVisibility());
    }
}
