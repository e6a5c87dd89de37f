package com.lanvivik.lediaotong.main_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.goods.GoodsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import api.model.AppMenu;
import custom_view.MyGridView;
import utils.cache.CacheUtils;

/**
 * The main screen's association page: banner, association news, the server's association menus and where they lead.
 */
public class AssociationPageTest extends AppTestBase {

    @Test
    public void theAssociationPageShowsItsNewsAndMenusAndOpensTheShop() {
        MainViewPagerActivity main = mainScreen();
        tap(main.findViewById(R.id.ll_tab3));
        MyGridView grid = page(main).findViewById(R.id.gv_menu);
        ListView news = page(main).findViewById(R.id.myListView);
        waitFor(() -> position(grid, "协会商城") >= 0 && news.getAdapter() != null && news.getAdapter().getCount() > 0);
        assertTrue(CacheUtils.getString("banner_association").endsWith("lanvivik/banner/association-1.png"));
        assertEquals("协会第三届会员代表大会顺利召开", ((api.model.Article) news.getAdapter().getItem(0)).getTitle());

        int at = position(grid, "协会商城");
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        startedByAction(main, GoodsListActivity.class);
    }

    @Test
    public void aMenuThatNeedsAMemberAsksToSignInFirst() {
        MainViewPagerActivity main = mainScreen();
        tap(main.findViewById(R.id.ll_tab3));
        MyGridView grid = page(main).findViewById(R.id.gv_menu);
        waitFor(() -> position(grid, "会员权益") >= 0);
        int at = position(grid, "会员权益");
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The launcher's main screen as a fresh start shows it: consent given, on the home page. */
    private static MainViewPagerActivity mainScreen() {
        giveConsent();
        return launch(MainViewPagerActivity.class);
    }

    /** The association page's views. */
    private static android.view.View page(MainViewPagerActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTab3Fragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("association page not shown");
    }

    private static int position(MyGridView grid, String title) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (title.equals(((AppMenu) adapter.getItem(i)).getTitle())) return i;
        }
        return -1;
    }

    /** The activity a menu link started by its action (lanvivik://ACTION), resolved as the system does. */
    private static <T extends Activity> T startedByAction(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity for " + intent.getAction(), info);
        assertEquals(type.getName(), info.activityInfo.name);
        intent.setClassName(from, info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
