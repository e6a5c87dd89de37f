package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.notice.NoticeListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import custom_view.x_view.XListView;

/**
 * A paged list screen as bindListView shows it: the first page, the end of the list, and an empty list.
 */
public class ListPagingTest extends AppTestBase {

    @Test
    public void firstPageShowsRowsAndAnEmptyNextPageEndsTheList() {
        NoticeListActivity screen = launch(NoticeListActivity.class, new Intent().putExtra("type", 1));
        XListView list = screen.findViewById(R.id.xListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(2, rows);
        assertEquals(View.VISIBLE, list.getVisibility());

        ShadowToast.reset();
        screen.onLoadMore();
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void emptyListShowsTheNoDataView() {
        NoticeListActivity screen = launch(NoticeListActivity.class, new Intent().putExtra("type", 9));
        waitFor(() -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.xListView).getVisibility());
        assertTrue(screen.findViewById(R.id.tv_msg) != null);
    }
}
