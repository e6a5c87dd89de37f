package com.lanvivik.lediaotong.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.order.OrderConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.model.Merchant;

/**
 * Merchants: the list near the position by group, a merchant's detail, a fishing area's goods to an order, and
 * a member's fishing spot upload.
 */
public class MerchantTest extends AppTestBase {

    @Before
    public void locationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        giveConsent();
    }

    @Test
    public void fishingGroundsByGroupLeadToTheAreasGoodsAndAnOrder() {
        MerchantListActivity list = (MerchantListActivity) openHomeMenu("渔具商家");
        List<Merchant> rows = rows(list, 5);
        assertEquals("渝中老李渔具店", rows.get(0).getTitle());
        assertEquals(1906, rows.get(0).getDistance(), 50);

        RecyclerView groups = list.findViewById(R.id.recyclerview);
        waitFor(() -> groups.getChildCount() == 4);
        tap(groups.getChildAt(0));
        rows = rows(list, 3);
        assertEquals("迎龙湖休闲钓场", rows.get(0).getTitle());
        ListView listView = list.findViewById(R.id.xListView);
        listView.performItemClick(null, listView.getHeaderViewsCount() + 1, 0);

        MerchantDetailActivity detail = startedActivity(list, MerchantDetailActivity.class);
        TextView address = detail.findViewById(R.id.tv_address);
        waitFor(() -> "重庆市长寿区长寿湖镇湖滨路8号".equals(address.getText().toString()));
        assertEquals("023-40250001", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
        tap(detail.findViewById(R.id.ll_merchant));

        MerchantActivity shop = startedActivity(detail, MerchantActivity.class);
        ListView goods = shop.findViewById(R.id.lv_goods);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        assertEquals("长寿湖生态钓场", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        goods.performItemClick(null, 0, 0);
        assertEquals(101, startedActivity(shop, OrderConfirmActivity.class).getIntent().getIntExtra("goodsId", 0));
    }

    @Test
    public void memberUploadsAFishingSpotAtItsGeocodedPlace() {
        signIn("13800000001");
        MerchantListActivity list = (MerchantListActivity) openHomeMenu("渔具商家");
        rows(list, 5);
        tap(list.findViewById(R.id.btn_merchant_add));
        MerchantAddActivity add = startedActivity(list, MerchantAddActivity.class);
        TextView place = add.findViewById(R.id.tv_address);
        waitFor(() -> "重庆市渝中区菜园坝街道长滨路".equals(place.getText().toString()));

        ((EditText) add.findViewById(R.id.et_title)).setText("菜园坝回水湾");
        ((EditText) add.findViewById(R.id.et_des)).setText("缓流回水，鲫鱼多");
        tap(button(add, "提交钓点"));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_content)).setText("枯水期可下到江滩");
        tap(button(add, "提交钓点"));
        waitFor(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // an upload waits for review: the public list is unchanged
        MerchantListActivity again = (MerchantListActivity) openHomeMenu("渔具商家");
        for (Merchant m : rows(again, 5)) assertFalse(m.getTitle().equals("菜园坝回水湾"));
    }

    @Test
    public void uploadNeedsASignedInMember() {
        MerchantListActivity list = (MerchantListActivity) openHomeMenu("渔具商家");
        tap(list.findViewById(R.id.btn_merchant_add));
        startedActivity(list, LoginActivity.class);
    }

    private static List<Merchant> rows(MerchantListActivity list, int count) {
        ListView listView = list.findViewById(R.id.xListView);
        waitFor(() -> listView.getAdapter() != null
                && listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == count);
        List<Merchant> rows = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Merchant) rows.add((Merchant) adapter.getItem(i));
        }
        return rows;
    }

    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps the home page's menu entry and opens the screen its link names (an action of the manifest). */
    private static Activity openHomeMenu(String title) {
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        tap(main.findViewById(R.id.ll_tab1));
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            main.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View entry = found.get(0);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        tap(entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        try {
            Class<?> type = Class.forName(main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            return (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
