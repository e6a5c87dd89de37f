/*
 * Walks the shop flow on Robolectric against the test server. The flow signs in, lists goods by
 * category, opens a goods detail, reaches order confirmation and submits. Each step taps the view
 * a user would and then picks up, with startedActivity, the activity the previous screen started,
 * so the steps must run in this order. The address choice goes through a start-for-result: the
 * address list is built by hand from the recorded intent and its result is fed back. Orders are
 * then checked through the order list API, reading its first entry as the latest.
 */
package com.lanvivik.lediaotong.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.address.AddressListActivity;
import com.lanvivik.lediaotong.order.OrderConfirmActivity;
import com.lanvivik.lediaotong.order.OrderListActivity;
import com.lanvivik.lediaotong.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import api.Const;
import api.model.Address;
import model.PageData;

/**
 * The association shop: list by category, goods detail, order confirmation with delivery and an address picked from
 * the address list, submit and pay (WeChat stays unpaid here; points are paid at once).
 */
public class ShopTest extends AppTestBase {

    @Test
    public void aMemberOrdersARodForDeliveryAndTheWeChatPaymentStaysUnpaid() {
        signIn("13800000001");
        loadMember();
        GoodsListActivity list = launch(GoodsListActivity.class);
        RecyclerView categories = list.findViewById(R.id.recyclerviewCategory);
        RecyclerView goods = list.findViewById(R.id.recyclerview);
        // All three categories must load before a category tap means anything; goods > 0 waits for
        // the first listing.
        waitFor(() -> count(categories) == 3 && count(goods) > 0);
        // The third category narrows the goods down to a single rod.
        tap(item(categories, 2));
        waitFor(() -> count(goods) == 1 && "碳素台钓竿 4.5米".equals(title(goods, 0)));
        assertEquals("28调轻量碳素竿，适合鲫鱼、鲤鱼", ((TextView) item(goods, 0).findViewById(R.id.tv_content)).getText().toString());
        tap(item(goods, 0));

        GoodsDetailActivity detail = startedActivity(list, GoodsDetailActivity.class);
        // The detail shows its price once loaded. The postage of 10 is why the order total below
        // is 178 (168 + 10).
        waitFor(() -> "￥168".equals(text(detail, R.id.tv_price)));
        assertEquals("￥10", text(detail, R.id.tv_postage));
        tap(detail.findViewById(R.id.btn_order_confirm));

        OrderConfirmActivity confirm = startedActivity(detail, OrderConfirmActivity.class);
        // the default address comes first
        waitFor(() -> "李建国 13800000001".equals(text(confirm, R.id.tv_receiver)) && "￥168".equals(text(confirm, R.id.tv_price)));
        // A delivery choice is made first. Without one, confirming only shows a toast, as
        // mailedGoodsNeedADeliveryChoice checks.
        tap(confirm.findViewById(R.id.receiveGoods));
        tap(confirm.findViewById(R.id.ll_address));

        // Robolectric does not run an activity started for a result. The address list is therefore
        // built from the recorded intent, and its result is handed back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), pick.intent.getComponent().getClassName());
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, pick.intent).setup().get();
        ListView rows = addresses.findViewById(R.id.xListView);
        waitFor(() -> row(rows, "李小梅") >= 0);
        int at = row(rows, "李小梅");
        // Clicking the address row finishes the list with a result. The row view, position and id
        // passed to performItemClick all come from the same index.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        assertTrue(addresses.isFinishing());
        // Passes the address list's result code and intent back to the confirm screen, which then
        // shows the picked address.
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("重庆市江北区观音桥步行街3号", text(confirm, R.id.tv_province_city_district));

        // APPID is static, so it is reset to null here. Otherwise a value left by an earlier pay
        // request would satisfy the wait below before this order is sent.
        WXPayEntryActivity.APPID = null; // kept statically from any earlier pay request
        tap(confirm.findViewById(R.id.btn_order_confirm));
        // APPID being set marks that the pay request for this order has been made.
        waitFor(() -> "YOUR_WX_APP_ID".equals(WXPayEntryActivity.APPID));
        // no WeChat on this phone: the pay request goes nowhere and the order waits for payment
        Map<String, Object> order = latestOrder();
        // Status 1 with payStatus 0 means the order exists but is unpaid. addrId 2 is the picked
        // address, and the total of 178 is the 168 price plus 10 postage.
        assertEquals(1, ((Number) order.get("status")).intValue());
        assertEquals(0, ((Number) order.get("payStatus")).intValue());
        assertEquals(2, ((Number) order.get("addrId")).intValue());
        assertEquals(178, ((Number) order.get("totalAmount")).intValue());
        assertNotNull(order.get("prepayId"));
        // The screen stays open because the payment never completes.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void goodsForPointsArePaidAtOnceAndTheOrderListOpens() {
        signIn("13800000001");
        loadMember();
        // Goods 4 is paid with points, so confirming finishes the screen at once and starts the
        // order list.
        OrderConfirmActivity confirm = confirmOrderOf(4);
        tap(confirm.findViewById(R.id.receiveGoods));
        tap(confirm.findViewById(R.id.btn_order_confirm));
        waitFor(confirm::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // After the exchange, the member's JH credit reads 200.
        assertEquals("200", credit("JH"));

        OrderListActivity orders = startedActivity(confirm, OrderListActivity.class);
        ListView rows = orders.findViewById(R.id.xListView);
        // The row at adapter index 1 is read, so the wait needs more than one item.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("协会定制遮阳帽", ((TextView) first.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("待发货", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void mailedGoodsNeedADeliveryChoice() {
        signIn("13800000001");
        OrderConfirmActivity confirm = confirmOrderOf(3);
        tap(confirm.findViewById(R.id.btn_order_confirm));
        // The toast shows at once and no activity starts, so the submit stops before leaving the
        // screen.
        assertEquals("请选择自提或快递", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void aSoldOutItemIsRefused() {
        signIn("13800000001");
        OrderConfirmActivity confirm = confirmOrderOf(6);
        tap(confirm.findViewById(R.id.btn_order_confirm));
        // The refusal arrives asynchronously, so the test waits for the toast. The order list
        // still holds 2 orders, so the refused submit added none.
        waitFor(() -> "【协会纪念徽章】库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, post(Const.orderList, new PageData()).<List<?>>getList(List.class).size());
    }

    // ---- helpers ----

    /** The order confirmation of one goods item, as its detail page opens it, once the goods are shown. */
    private static OrderConfirmActivity confirmOrderOf(int goodsId) {
        // The detail is started directly with the goods id as the int extra id.
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, new Intent().putExtra("id", goodsId));
        waitFor(() -> !text(detail, R.id.tv_title).isEmpty());
        tap(detail.findViewById(R.id.btn_order_confirm));
        OrderConfirmActivity confirm = startedActivity(detail, OrderConfirmActivity.class);
        // The confirm title must match the detail title, which shows the confirm page loaded the
        // same goods.
        waitFor(() -> text(confirm, R.id.tv_title).equals(text(detail, R.id.tv_title)));
        return confirm;
    }

    private static Map<String, Object> latestOrder() {
        // Rows are read as plain maps, so fields such as status and prepayId are checked by their
        // JSON names without a typed model.
        List<Map<String, Object>> orders = post(Const.orderList, new PageData()).getList(new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return orders.get(0);
    }

    private static int row(ListView list, String receiver) {
        Adapter adapter = list.getAdapter();
        // The null check in the loop condition lets waitFor poll before the adapter is attached;
        // -1 means the receiver is not listed yet.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Address && receiver.equals(((Address) item).getReceiver())) return i;
        }
        return -1;
    }

    private static int count(RecyclerView view) {
        // Returns 0 while no adapter is attached, so waitFor predicates can poll without a null
        // check.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    private static String title(RecyclerView view, int position) {
        return ((TextView) item(view, position).findViewById(R.id.tv_title)).getText().toString();
    }
}
