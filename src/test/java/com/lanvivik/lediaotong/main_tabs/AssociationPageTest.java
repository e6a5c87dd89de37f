/*
 * Checks the main screen's association tab. After the menu grid and news list load, it checks the
 * cached banner address and the first news title, and that the shop menu leads to the goods list.
 * A member-only menu tapped while signed out must toast 请先登录 and start nothing. Menus are found by
 * their label, so the tests do not depend on their order in the grid.
 */
package com.lanvivik.lediaotong.main_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.goods.GoodsListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import custom_view.MyGridView;
import utils.cache.CacheUtils;

/**
 * The main screen's association page: banner, association news, the server's association menus and where they lead.
 */
public class AssociationPageTest extends AppTestBase {

    @Test
    public void theAssociationPageShowsItsNewsAndMenusAndOpensTheShop() {
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab3));
        MyGridView grid = page(main, MainTab3Fragment.class).findViewById(R.id.gv_menu);
        ListView news = page(main, MainTab3Fragment.class).findViewById(R.id.myListView);
        // Waits until both the grid and the news list are filled. The banner is then read from
        // CacheUtils under banner_association and must end in association-1.png.
        waitFor(() -> menuPosition(grid, "协会商城") >= 0 && news.getAdapter() != null && news.getAdapter().getCount() > 0);
        assertTrue(CacheUtils.getString("banner_association").endsWith("lanvivik/banner/association-1.png"));
        assertEquals("协会第三届会员代表大会顺利召开", ((api.model.Article) news.getAdapter().getItem(0)).getTitle());

        // The shop menu is checked through the intent it starts by action, not by its class.
        clickMenu(grid, "协会商城");
        startedByAction(main, GoodsListActivity.class);
    }

    @Test
    public void aMenuThatNeedsAMemberAsksToSignInFirst() {
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab3));
        MyGridView grid = page(main, MainTab3Fragment.class).findViewById(R.id.gv_menu);
        // There is no signIn in this test, so the member-only 会员权益 menu is tapped while signed
        // out.
        waitFor(() -> menuPosition(grid, "会员权益") >= 0);
        clickMenu(grid, "会员权益");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // No screen may start after the refusal.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----
}
