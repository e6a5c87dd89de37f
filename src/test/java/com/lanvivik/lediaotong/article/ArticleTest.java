/*
 * Tests the article screens reached from the home page, the association page, the menu's
 * app-centre list and the search. Each test opens a screen, waits for its list or text to load
 * from the server, then taps into the detail and checks the rendered body. List rows are addressed
 * by adapter position, so the header views are counted before taps and reads. An unknown id must
 * show the "data does not exist" toast and leave the title empty.
 */
package com.lanvivik.lediaotong.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab3Fragment;
import com.lanvivik.lediaotong.menu.MenuListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import api.model.Article;

/**
 * Articles: the home page's list and its detail, the article list of the association page, the menu's
 * "应用中心" list, and the search.
 */
public class ArticleTest extends AppTestBase {

    @Test
    public void articlesOpenWithTheirHtmlBodyAndPictures() {
        MainViewPagerActivity main = openMain();
        View home = page(main, MainTab1V5Fragment.class);
        ListView homeArticles = home.findViewById(R.id.lv_article);
        waitFor(() -> homeArticles.getAdapter() != null);
        // Clicking the first row of the home list opens that article's detail.
        homeArticles.performItemClick(homeArticles.getAdapter().getView(0, null, homeArticles), 0, 0);
        ArticleDetailActivity news = started(main, ArticleDetailActivity.class);
        waitFor(() -> "协会第三届会员代表大会顺利召开".equals(text(news, R.id.tv_title)));
        assertTrue(text(news, R.id.tv_content).contains("120名会员代表出席会议"));

        // the menu's "应用中心" lists the articles of type 1; one of them has a picture in its body
        RecyclerView menus = home.findViewById(R.id.recyclerview);
        // The menu grid fills in asynchronously, so its adapter is awaited before the cell is
        // looked up.
        waitFor(() -> menus.getAdapter() != null);
        tap(menuCell(menus, "应用中心"));
        // The menu cell starts its screen by an intent action, not by class, hence
        // startedByAction.
        MenuListActivity center = startedByAction(main, MenuListActivity.class);
        ListView list = center.findViewById(R.id.xListView);
        waitFor(() -> rows(list) == 3);
        // ListView positions count the header views, so this skips them and takes the second
        // article.
        int at = list.getHeaderViewsCount() + 1;
        assertEquals("长江流域重点水域禁渔期垂钓须知", ((Article) list.getItemAtPosition(at)).getTitle());
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        ArticleDetailActivity rules = started(center, ArticleDetailActivity.class);
        waitFor(() -> text(rules, R.id.tv_content).contains("一人一竿"));
        // The body was rendered from HTML. Exactly one ImageSpan shows that the single picture in
        // it became an image.
        Spanned body = (Spanned) ((TextView) rules.findViewById(R.id.tv_content)).getText();
        assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);
    }

    @Test
    public void associationPageListsItsNewsArticles() {
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab3));
        View association = page(main, MainTab3Fragment.class);
        tap(association.findViewById(R.id.ll_more));
        ArticleListActivity news = started(main, ArticleListActivity.class);
        ListView list = news.findViewById(R.id.xListView);
        // The association news list must hold two rows, in the order the server returns them.
        waitFor(() -> rows(list) == 2);
        assertEquals("协会动态", text(news, R.id.tv_form_title));
        assertEquals("协会第三届会员代表大会顺利召开", ((Article) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
        assertEquals("协会举办秋季增殖放流公益活动", ((Article) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getTitle());
    }

    @Test
    public void searchFindsArticlesByTagOrTextAndNothingForUnknownWords() {
        MainViewPagerActivity main = openMain();
        View home = page(main, MainTab1V5Fragment.class);
        tap(home.findViewById(R.id.tv_keywords));
        SearchActivity search = started(main, SearchActivity.class);
        ListView results = search.findViewById(R.id.myListView);

        // Tapping a keyword tag runs a search on it, which finds one article.
        tap(tag(search, "协会章程"));
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("休闲垂钓协会入会指南", ((Article) results.getAdapter().getItem(0)).getTitle());

        ((EditText) search.findViewById(R.id.et_keywords)).setText("禁渔");
        // A typed keyword is searched only when the button is pressed, and it matches text inside
        // the article.
        tap(search.findViewById(R.id.btn_search));
        waitFor(() -> results.getAdapter().getCount() == 1
                && "长江流域重点水域禁渔期垂钓须知".equals(((Article) results.getAdapter().getItem(0)).getTitle()));

        ((EditText) search.findViewById(R.id.et_keywords)).setText("海钓");
        tap(search.findViewById(R.id.btn_search));
        // An unknown word leaves an empty adapter; it is not null, because the earlier search set
        // it.
        waitFor(() -> results.getAdapter().getCount() == 0);
    }

    @Test
    public void anArticleThatIsGoneSaysSo() {
        // Id 999 is not on the server, so the detail shows the "data does not exist" toast and its
        // title stays empty.
        Intent intent = new Intent();
        intent.putExtra("id", 999);
        ArticleDetailActivity detail = launch(ArticleDetailActivity.class, intent);
        waitFor(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(detail, R.id.tv_title));
    }

    private static View tag(Activity search, String text) {
        // Only the direct children of the keyword flow layout are searched, and the first TextView
        // with exactly that text is returned.
        ViewGroup tags = search.findViewById(R.id.fl_keyword);
        for (int i = 0; i < tags.getChildCount(); i++) {
            View child = tags.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
        }
        // A missing tag fails with its text rather than returning null.
        throw new AssertionError("tag " + text);
    }
}
