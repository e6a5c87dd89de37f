package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.notice.NoticeListActivity;

import org.junit.Test;

/**
 * A paged list screen as bindListView shows it with an empty list (its first page and its end: NoticeListTest).
 */
public class ListPagingTest extends AppTestBase {

    @Test
    public void emptyListShowsTheNoDataView() {
        // The server has no notices of this type, so the first page is empty: the no-data view
        // shows and the list view is gone.
        NoticeListActivity screen = launch(NoticeListActivity.class, new Intent().putExtra("type", 9));
        waitFor(() -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.xListView).getVisibility());
        assertTrue(screen.findViewById(R.id.tv_msg) != null);
    }
}
