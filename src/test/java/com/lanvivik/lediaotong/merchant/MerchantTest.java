/*
 * Drives the merchant screens from the home menu entry: the list, filtering it by group, one
 * merchant's detail, its goods and the order screen they lead to, and the member upload form. Each
 * test reaches a screen by acting on the one before it and then picking up the activity that
 * screen started, so the steps within a test must run in order. Location is allowed before every
 * test because the list shows distances from the device position. Uploads are checked both on
 * screen and in the app's logged API calls.
 */
package com.lanvivik.lediaotong.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.order.OrderConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.model.Merchant;
import model.ApiLog;

/**
 * Merchants: the list near the position by group, a merchant's detail, a fishing area's goods to an order, and
 * a member's fishing spot upload.
 */
public class MerchantTest extends AppTestBase {

    /**
     * Runs before each test, so every list load here happens with location allowed, which the
     * distance check below relies on.
     */
    @Before
    public void locationAllowed() {
        allowLocation();
    }

    @Test
    public void fishingGroundsByGroupLeadToTheAreasGoodsAndAnOrder() {
        MerchantListActivity list = (MerchantListActivity) openHomeMenu("渔具商家");
        List<Merchant> rows = listed(list.findViewById(R.id.xListView), 5, Merchant.class);
        assertEquals("渝中老李渔具店", rows.get(0).getTitle());
        // The three-argument form compares as doubles with a tolerance: any distance from 1856 to
        // 1956 passes, so small shifts in the computed position don't fail the test.
        assertEquals(1906, rows.get(0).getDistance(), 50);

        RecyclerView groups = list.findViewById(R.id.recyclerview);
        // Four group entries must be laid out before the first can be tapped; tapping it narrows
        // the list from five rows to three.
        waitFor(() -> groups.getChildCount() == 4);
        tap(groups.getChildAt(0));
        rows = listed(list.findViewById(R.id.xListView), 3, Merchant.class);
        assertEquals("迎龙湖休闲钓场", rows.get(0).getTitle());
        ListView listView = list.findViewById(R.id.xListView);
        // ListView positions count header views first, so the header count plus one clicks the
        // second data row, not the first.
        listView.performItemClick(null, listView.getHeaderViewsCount() + 1, 0);

        MerchantDetailActivity detail = startedActivity(list, MerchantDetailActivity.class);
        TextView address = detail.findViewById(R.id.tv_address);
        waitFor(() -> "重庆市长寿区长寿湖镇湖滨路8号".equals(address.getText().toString()));
        assertEquals("023-40250001", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
        // The merchant block of the detail page leads on to that merchant's goods screen.
        tap(detail.findViewById(R.id.ll_merchant));

        MerchantActivity shop = startedActivity(detail, MerchantActivity.class);
        ListView goods = shop.findViewById(R.id.lv_goods);
        // The adapter appears only after the goods load, so both its presence and its count of two
        // are awaited.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        assertEquals("长寿湖生态钓场", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        goods.performItemClick(null, 0, 0);
        // Tapping the first goods row starts the order screen with that goods' id in the goodsId
        // extra; 0 is only the fallback if the extra is absent.
        assertEquals(101, startedActivity(shop, OrderConfirmActivity.class).getIntent().getIntExtra("goodsId", 0));
    }

    /**
     * Signs in first, since the add button sends a signed-out user to login, as the last test
     * shows.
     */
    @Test
    public void memberUploadsAFishingSpotAtItsGeocodedPlace() {
        signIn("13800000001");
        MerchantListActivity list = (MerchantListActivity) openHomeMenu("渔具商家");
        listed(list.findViewById(R.id.xListView), 5, Merchant.class);
        tap(list.findViewById(R.id.btn_merchant_add));
        MerchantAddActivity add = startedActivity(list, MerchantAddActivity.class);
        TextView place = add.findViewById(R.id.tv_address);
        // The form fills its address from the geocoded device position, so that exact text is
        // awaited before typing.
        waitFor(() -> "重庆市渝中区菜园坝街道长滨路".equals(place.getText().toString()));

        ((EditText) add.findViewById(R.id.et_title)).setText("菜园坝回水湾");
        ((EditText) add.findViewById(R.id.et_des)).setText("缓流回水，鲫鱼多");
        tap(button(add, "提交钓点"));
        // A submit with title and description but empty content is refused with a toast, and the
        // screen stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_content)).setText("枯水期可下到江滩");
        tap(button(add, "提交钓点"));
        // Once content is given the submit goes through and the screen closes itself.
        waitFor(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // no cover was picked, so none is sent
        for (ApiLog call : calls("app/merchant/add")) assertFalse(call.getParamStr(), call.getParamStr().contains("\"cover\""));
        // an upload waits for review: the public list is unchanged
        MerchantListActivity again = (MerchantListActivity) openHomeMenu("渔具商家");
        // The list is reopened from the home menu, and none of its five rows may carry the
        // uploaded title.
        for (Merchant m : listed(again.findViewById(R.id.xListView), 5, Merchant.class)) assertFalse(m.getTitle().equals("菜园坝回水湾"));
    }

    @Test
    public void aCheckInSendsOnlyWhatTheMemberAdded() {
        // Uses the same add form as the upload test but its publish button, which posts to the
        // content endpoint rather than the merchant one.
        signIn("13800000001");
        MerchantListActivity list = (MerchantListActivity) openHomeMenu("渔具商家");
        tap(list.findViewById(R.id.btn_merchant_add));
        MerchantAddActivity add = startedActivity(list, MerchantAddActivity.class);
        // Only some address is awaited here, not a specific one, before acting on the form.
        waitFor(() -> !text(add, R.id.tv_address).isEmpty());
        // a gallery that gives no file path for the picked cover leaves the form as it was
        tap(add.findViewById(R.id.img_cover));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ((EditText) add.findViewById(R.id.et_content)).setText("回水湾鲫鱼连竿");
        tap(add.findViewById(R.id.btn_publish));
        // Publishing needs only the content text; with no cover set the screen still finishes.
        waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // no video was added on this screen, so none is sent
        for (ApiLog call : calls("app/content/add")) assertFalse(call.getParamStr(), call.getParamStr().contains(".mp4"));
    }

    @Test
    public void uploadNeedsASignedInMember() {
        // Without signIn, the only check is which screen the add button starts: login instead of
        // the upload form.
        MerchantListActivity list = (MerchantListActivity) openHomeMenu("渔具商家");
        tap(list.findViewById(R.id.btn_merchant_add));
        startedActivity(list, LoginActivity.class);
    }
}
