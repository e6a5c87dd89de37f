/*
 * Walks the points mall from the association home: the goods grid, one item's detail, and the
 * order confirmation where the count changes the total. Points orders are checked against the
 * balance read with credit("JH"), which is 500 before any exchange here. The helper opens the mall
 * the way the menu does, by intent action.
 */
package com.lanvivik.lediaotong.score_goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import custom_view.MyGridView;

/**
 * The points mall: goods of the first category, detail, order confirmation with a count, paid with points.
 */
public class PointsMallTest extends AppTestBase {

    @Test
    public void aMemberExchangesPointsForAHat() {
        signIn("13800000001");
        loadMember();
        ScoreGoodsListActivity mall = fromAssociationMenu("积分商城", ScoreGoodsListActivity.class);
        RecyclerView goods = mall.findViewById(R.id.recyclerview);
        // Three goods of the first category are awaited before the first row is read.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 3);
        assertEquals("协会定制遮阳帽", ((TextView) item(goods, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("300积分兑换，包邮", ((TextView) item(goods, 0).findViewById(R.id.tv_content)).getText().toString());
        tap(item(goods, 0));

        ScoreGoodsDetailActivity detail = startedActivity(mall, ScoreGoodsDetailActivity.class);
        waitFor(() -> "300积分".equals(text(detail, R.id.tv_price)));
        tap(detail.findViewById(R.id.btn_order_confirm));
        ScoreOrderConfirmActivity confirm = startedActivity(detail, ScoreOrderConfirmActivity.class);
        waitFor(() -> "李建国 13800000001".equals(text(confirm, R.id.tv_receiver)) && "300积分".equals(text(confirm, R.id.tv_price)));

        tap(confirm.findViewById(R.id.btn_order_confirm));
        waitFor(confirm::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The balance of 500 less the hat's 300 leaves 200.
        assertEquals("200", credit("JH"));
        // After the exchange the confirm screen goes on to the order list.
        startedActivity(confirm, OrderListActivity.class);
    }

    @Test
    public void moreThanTheBalanceIsRefused() {
        signIn("13800000001");
        // The confirm screen is opened directly by goodsId, skipping the list; this item costs 300
        // points.
        ScoreOrderConfirmActivity confirm = launch(ScoreOrderConfirmActivity.class, new Intent().putExtra("goodsId", 4));
        waitFor(() -> "李建国 13800000001".equals(text(confirm, R.id.tv_receiver)) && "300积分".equals(text(confirm, R.id.tv_price)));
        tap(confirm.findViewById(R.id.tv_increase));
        // One increase makes two units: 2 × 300 = 600 points, above the 500 available.
        assertEquals("600积分", text(confirm, R.id.tv_amount));
        tap(confirm.findViewById(R.id.btn_order_confirm));
        waitFor(() -> "帮扶积分不足，当前可用500积分".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        // The refused order leaves the balance untouched.
        assertEquals("500", credit("JH"));
    }

    @Test
    public void aCashItemCostsEachUnitPlusThePostage() {
        signIn("13800000001");
        ScoreOrderConfirmActivity confirm = launch(ScoreOrderConfirmActivity.class, new Intent().putExtra("goodsId", 3));
        waitFor(() -> "￥178".equals(text(confirm, R.id.tv_amount)));
        tap(confirm.findViewById(R.id.tv_increase));
        // One unit is ￥178 and two are ￥346, so each unit adds ￥168 over a fixed ￥10: 168 + 10 =
        // 178 and 2 × 168 + 10 = 346.
        assertEquals("￥346", text(confirm, R.id.tv_amount));
    }

    // ---- helpers ----

    /** Opens the association home's menu of the title; the link's action resolves to the screen as the system does. */
    private static <T extends Activity> T fromAssociationMenu(String title, Class<T> type) {
        // Launches the association home directly, then waits until the menu grid holds the titled
        // entry before clicking it.
        com.lanvivik.lediaotong.association.MainActivity home = launch(com.lanvivik.lediaotong.association.MainActivity.class);
        MyGridView grid = home.findViewById(R.id.gv_menu);
        waitFor(() -> menuPosition(grid, title) >= 0);
        clickMenu(grid, title);
        // The menu starts its screen by intent action, so the started intent is resolved to the
        // requested type.
        return startedByAction(home, type);
    }
}
