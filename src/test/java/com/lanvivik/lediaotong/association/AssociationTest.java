/*
 * Tests the association home reached from the "mine" page, and the member benefits page. The home
 * screen's card shows pending, refused, expired or days-left states, depending on which member is
 * signed in. The card row opens an activation dialog, and the renewal tip leads to the renewal
 * goods page. Joining goes through GoodsDetailActivity and OrderConfirmActivity to a WeChat pay
 * request and leaves an unpaid order on the server. On the benefits page a VIP takes the day's
 * points once and receives a VIP code, while a non-VIP is sent to join.
 */
package com.lanvivik.lediaotong.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.goods.GoodsDetailActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.lanvivik.lediaotong.order.OrderConfirmActivity;
import com.lanvivik.lediaotong.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.Const;
import api.model.Order;
import custom_view.MyGridView;
import custom_view.dialog.CardActivationCodeDialog;
import custom_view.dialog.ConfirmDialog;
import model.PageData;
import utils.CommFunAndroid;

/**
 * The association home (reached from the "mine" page): news, menus, the member card in its states, activation by
 * code, the renewal tip; and the member benefits page with the VIP daily points and VIP codes.
 */
public class AssociationTest extends AppTestBase {

    @Test
    public void aMemberOpensTheAssociationHomeRenewsAndActivatesTheCardByCode() {
        signIn("13800000001");
        // the home page has loaded the server's settings (renewal tip days) and the "mine" page the member
        MainActivity home = fromMePage(R.id.ll_association, MainActivity.class);

        // News rows, menu cells and the card number come from separate loads, so all three are
        // waited on together.
        waitFor(() -> count(home, R.id.xListView) == 2 && count(home, R.id.gv_menu) == 6
                && "会员号：CQ2023000128".equals(text(home, R.id.tv_memberCardNo)));
        // the card ran out in 2024: overdue days and the renewal tip
        assertTrue(text(home, R.id.tv_endTime).startsWith("已过期"));
        // On an expired card the renew button shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_renew).getVisibility());
        // The renewal tip is the latest dialog; confirming it opens the renewal goods page.
        ConfirmDialog tip = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(tip, R.id.tv_content).startsWith("您的会员卡已到期"));
        tip.findViewById(R.id.btn_ok).performClick();
        GoodsDetailActivity renew = startedActivity(home, GoodsDetailActivity.class);
        waitFor(() -> "会员续费（一年）".equals(text(renew, R.id.tv_title)));
        assertEquals("会员续费", text(renew, R.id.btn_order_confirm));

        // A valid code finishes the association home with a success toast and opens the main
        // pager.
        activate(home, "XH2024T030");
        waitFor(home::isFinishing);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        startedActivity(home, MainViewPagerActivity.class);

        // a 30-day code on an expired card: the days left and the tip again
        MainActivity again = launch(MainActivity.class);
        // A 30-day code on an already expired card shows 29 days left, and the tip appears again
        // with the same count.
        waitFor(() -> text(again, R.id.tv_endTime).startsWith("剩余"));
        assertEquals("剩余29天到期", text(again, R.id.tv_endTime));
        assertEquals("您的会员卡还有29天到期", dialogText(ShadowDialog.getLatestDialog(), R.id.tv_content));
    }

    @Test
    public void aPendingApplicationShowsPendingReview() {
        // A member whose application is pending sees the status where the card number would be,
        // the application time below it, and no join button.
        signIn("13800000901");
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> "待审核".equals(text(home, R.id.tv_memberCardNo)));
        assertEquals("申请时间： 2024-03-08 14:30:00", text(home, R.id.tv_endTime));
        assertEquals(View.GONE, home.findViewById(R.id.btn_association).getVisibility());
    }

    @Test
    public void aRefusedApplicationShowsRefused() {
        signIn("13800000902");
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> "审核失败".equals(text(home, R.id.tv_memberCardNo)));
        // A refused application still shows the card row.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_memberCard).getVisibility());
    }

    @Test
    public void anUnknownActivationCodeIsRefusedAndTheCardStays() {
        signIn("13800000001");
        loadMember();
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> "会员号：CQ2023000128".equals(text(home, R.id.tv_memberCardNo)));
        activate(home, "XH0000NOPE");
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
        // A refused code starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void joiningWithoutRealNameOpensTheProfile() {
        signIn("13800000931");
        loadMember();
        // With the preference app.vipOnOff at "1" the join button is offered. This member lacks
        // real-name data, so tapping it opens the profile screen.
        CommFunAndroid.setSharedPreferences("app.vipOnOff", "1");
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> "申请加入".equals(text(home, R.id.btn_association)));
        tap(home.findViewById(R.id.btn_association));
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(MemberProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joiningPaysTheMembershipFeeAndTheWeChatPaymentStaysUnpaid() {
        signIn("13800000001");
        loadMember();
        MainActivity home = launch(MainActivity.class);
        MyGridView grid = home.findViewById(R.id.gv_menu);
        // Menu cells arrive asynchronously; a position of 0 or more means the join entry is
        // present.
        waitFor(() -> menuPosition(grid, "入会申请") >= 0);
        clickMenu(grid, "入会申请");
        GoodsDetailActivity join = startedByAction(home, GoodsDetailActivity.class);
        waitFor(() -> "预交会费".equals(text(join, R.id.btn_order_confirm)));
        tap(join.findViewById(R.id.btn_order_confirm));

        OrderConfirmActivity confirm = startedActivity(join, OrderConfirmActivity.class);
        // The member-auth section appears for a joining order and is filled from the member's
        // profile.
        waitFor(() -> confirm.findViewById(R.id.ll_memberAuth).getVisibility() == View.VISIBLE);
        assertEquals("李建国", text(confirm, R.id.tv_realname));
        assertEquals("重庆市渝北区龙溪街道金龙路88号", text(confirm, R.id.et_idAddress));
        WXPayEntryActivity.APPID = null; // kept statically from any earlier pay request
        tap(confirm.findViewById(R.id.btn_order_confirm));
        // APPID being set shows the pay request reached the WeChat pay entry.
        waitFor(() -> "YOUR_WX_APP_ID".equals(WXPayEntryActivity.APPID));
        // Reads the first order the server lists; it must be the join order with status 1 and pay
        // status 0.
        Order order = post(Const.orderList, new PageData()).<java.util.List<Order>>getList(new TypeToken<java.util.List<Order>>() {
        }.getType()).get(0);
        assertEquals("协会入会（预交会费）", order.getGoodsName());
        assertEquals(1, order.getStatus());
        assertEquals(0, order.getPayStatus());
    }

    @Test
    public void joiningNeedsTheResidentAddress() {
        signIn("13800000001");
        loadMember();
        OrderConfirmActivity confirm = launch(OrderConfirmActivity.class, new Intent().putExtra("goodsId", 1));
        waitFor(() -> confirm.findViewById(R.id.ll_memberAuth).getVisibility() == View.VISIBLE);
        ((EditText) confirm.findViewById(R.id.et_idAddress)).setText("");
        // An empty resident address is refused before anything is sent.
        tap(confirm.findViewById(R.id.btn_order_confirm));
        assertEquals("请输入常住地址", ShadowToast.getTextOfLatestToast());
        // Only the count matters here, so a raw List type is enough. The count staying 2 means no
        // order was added.
        assertEquals(2, post(Const.orderList, new PageData()).<java.util.List<?>>getList(java.util.List.class).size());
    }

    @Test
    public void aVipTakesTodaysPointsOnceAndReceivesAVipCode() {
        signIn("13800000002");
        MemberBenefitsActivity benefits = fromMePage(R.id.btn_association, MemberBenefitsActivity.class);

        // The button labels and the title come from separate loads, so all three are awaited
        // together.
        waitFor(() -> "领取今日积分".equals(text(benefits, R.id.btn_taskDo)) && "会员权益".equals(text(benefits, R.id.tv_title))
                && "领取激活码".equals(text(benefits, R.id.btn_receive)));
        tap(benefits.findViewById(R.id.btn_taskDo));
        waitFor(() -> "已领取".equals(text(benefits, R.id.btn_taskDo)));
        // The member's JL credit reads 310 after taking. A second take through the API returns
        // code 500, so the points can be taken only once a day.
        assertEquals("310", credit("JL"));
        assertEquals(500, post(Const.taskVipTake, new PageData()).getCode());

        tap(benefits.findViewById(R.id.btn_receive));
        // Receiving shows the VIP code and turns the button into "activate now".
        waitFor(() -> "VIP8K3D2Q7M".equals(text(benefits, R.id.tv_vipCode)));
        assertEquals("立即激活", text(benefits, R.id.btn_receive));
    }

    @Test
    public void aMemberWhoIsNotAVipIsSentToJoin() {
        signIn("13800000001");
        MemberBenefitsActivity benefits = launch(MemberBenefitsActivity.class);
        waitFor(() -> "加入协会".equals(text(benefits, R.id.btn_receive)));
        // For a non-VIP the daily-points button is hidden and the receive button offers joining.
        // Tapping it finishes the page and opens the association home.
        assertEquals(View.GONE, benefits.findViewById(R.id.btn_taskDo).getVisibility());
        tap(benefits.findViewById(R.id.btn_receive));
        assertTrue(benefits.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(benefits).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTheBenefitsPageSaysTheLoginExpired() {
        // With no member signed in, the page load shows the expired toast, and the button's own
        // check gives a different message.
        MemberBenefitsActivity benefits = launch(MemberBenefitsActivity.class);
        waitFor(() -> "登录已过期，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        tap(benefits.findViewById(R.id.btn_receive));
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Types the code into the card's activation dialog and confirms. */
    private static void activate(MainActivity home, String code) {
        tap(home.findViewById(R.id.ll_memberCard));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The card row must open the activation-code dialog, not some other dialog.
        assertTrue(dialog instanceof CardActivationCodeDialog);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        tap(dialog.findViewById(R.id.btn_ok));
    }

    private static String dialogText(Dialog dialog, int id) {
        // Reads from the dialog's own views; the activity's findViewById would not find them.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
