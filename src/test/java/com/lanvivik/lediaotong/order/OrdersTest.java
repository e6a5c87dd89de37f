/*
 * Covers the order screens for a signed-in member, one pager page per order status. The first test
 * checks the counts of three pages and opens an unpaid order to see its detail. The second moves
 * between far tabs and checks that a page shows its orders again when the test comes back to it.
 * The third launches the screen directly and expects no request to be made. The helpers reach each
 * page's list through the pager's adapter.
 */
package com.lanvivik.lediaotong.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/**
 * My orders from the "mine" page: one page per status, and the detail of an order.
 */
public class OrdersTest extends AppTestBase {

    @Test
    public void aMemberSeesOrdersByStatusAndOpensOne() {
        signIn("13800000001");
        OrderViewPagerActivity orders = fromMePage(R.id.ll_order, OrderViewPagerActivity.class);

        ViewPager pager = orders.findViewById(R.id.viewPager);
        TabLayout tabs = orders.findViewById(R.id.tabLayout);
        // Tab 1 is the unpaid page; tab 0 lists two orders in all.
        assertEquals("待付款", tabs.getTabAt(1).getText().toString());
        waitFor(() -> rows(pager, 0) == 2);
        tabs.getTabAt(4).select();
        waitFor(() -> rows(pager, 4) == 1);
        tabs.getTabAt(1).select();
        waitFor(() -> rows(pager, 1) == 1);
        // The row view is built straight from the list's adapter, so its order-name text and click
        // area can be used without the row being on screen.
        View row = list(pager, 1).getAdapter().getView(1, null, list(pager, 1));
        assertEquals("碳素台钓竿 4.5米", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());

        row.findViewById(R.id.ll_order).performClick();
        OrderDetailActivity detail = startedActivity(orders, OrderDetailActivity.class);
        waitFor(() -> "待付款".equals(text(detail, R.id.tv_status)));
        assertEquals("碳素台钓竿 4.5米", text(detail, R.id.tv_goods_name));
        assertEquals("\uffe5178", text(detail, R.id.tv_totalAmount));
        assertEquals("\uffe50", text(detail, R.id.tv_payAmount));
    }

    @Test
    public void backOnAStatusPageItsOrdersShowAgain() {
        signIn("13800000001");
        OrderViewPagerActivity orders = fromMePage(R.id.ll_order, OrderViewPagerActivity.class);
        ViewPager pager = orders.findViewById(R.id.viewPager);
        TabLayout tabs = orders.findViewById(R.id.tabLayout);
        // showTab, not just select, lets the pager settle so far pages drop their views; coming
        // back to tab 1 must rebuild its list with the order.
        showTab(pager, tabs, 1);
        waitFor(() -> rows(pager, 1) == 1);
        showTab(pager, tabs, 4);
        waitFor(() -> rows(pager, 4) == 1);
        showTab(pager, tabs, 1);
        waitFor(() -> rows(pager, 1) == 1);
    }

    @Test
    public void withoutTheMemberKnownTheOrderPagesAskForNothing() {
        signIn("13800000001");
        // Launched directly rather than from the "mine" page, the screen toasts that there is no
        // login and page 0's list gets no adapter.
        OrderViewPagerActivity orders = launch(OrderViewPagerActivity.class);
        assertEquals("当前未登录", ShadowToast.getTextOfLatestToast());
        assertNull(list((ViewPager) orders.findViewById(R.id.viewPager), 0).getAdapter());
    }

    // ---- helpers ----

    /**
     * Selects the tab and ends the pager's slide as drawn frames would (Robolectric draws none): pages out of
     * the pager's reach then lose their views.
     */
    private static void showTab(ViewPager pager, TabLayout tabs, int position) {
        tabs.getTabAt(position).select();
        // Lets the pager's slide time pass on the main looper before the scroll is finished by
        // hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is normally driven by drawing; calling it here finishes the slide so the
        // pager settles on the selected page.
        pager.computeScroll();
        pager.computeScroll();
        // Runs the work posted while settling, which is when out-of-reach pages lose their views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The order list on the page of the given tab. */
    private static ListView list(ViewPager pager, int page) {
        // instantiateItem hands back the fragment of that page; its getView is null if the page
        // has no view, and the next call then throws.
        Object fragment = pager.getAdapter().instantiateItem(pager, page);
        return ((androidx.fragment.app.Fragment) fragment).getView().findViewById(R.id.xListView);
    }

    /** Orders shown on the page (the list's header and footer left out). */
    private static int rows(ViewPager pager, int page) {
        // Counts through the base class's row counter on the page's list.
        return rows(list(pager, page));
    }
}
