/*
 * Tests the violation information screen: staff open it from a cell of the staff home's menu grid,
 * and tapping the first article row opens the article detail with that article's id as an extra.
 */
package com.lanvivik.lediaotong.manage;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;

import org.junit.Test;

import api.model.Article;

/**
 * The violation information of the staff home's menu grid: articles, each opening its detail.
 */
public class ViolationListTest extends AppTestBase {

    @Test
    public void staffReadTheViolationInformationFromTheMenuGrid() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Waits for the grid's adapter and the violation cell, since the grid is filled after the
        // server answers.
        waitFor(() -> grid.getAdapter() != null && menuPosition(grid, "违规信息") >= 0);
        tap(menuCell(grid, "违规信息"));
        ViolationListActivity list = startedByAction(home, ViolationListActivity.class);

        ListView rows = list.findViewById(R.id.xListView);
        // Polls until at least one article row exists.
        waitFor(() -> first(rows) >= 0);
        int at = first(rows);
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        ArticleDetailActivity detail = startedActivity(list, ArticleDetailActivity.class);
        // A positive id extra shows that the detail was opened for a real article and not with the
        // default 0.
        assertTrue(detail.getIntent().getIntExtra("id", 0) > 0);
    }

    /**
     * Returns -1 while the adapter is missing or holds no Article, which lets the helper be polled
     * before the list loads.
     */
    private static int first(ListView rows) {
        if (rows.getAdapter() == null) return -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof Article) return i;
        }
        return -1;
    }
}
