/*
 * Tests the delivery address list and form end to end: listing, adding with a region picked in
 * three steps, editing, deleting and two refusals. server() reads the member's addresses straight
 * from the server, sorted by addrId descending, so index 0 is the newest. The asserts compare that
 * list with what was typed. choose answers whichever city picker dialog is newest, so its calls
 * must follow the order province, city, district. After the list is refreshed, the edit and delete
 * steps reach the newest address through adapter position 1.
 */
package com.lanvivik.lediaotong.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.Const;
import api.model.Address;
import model.PageData;

/**
 * Delivery addresses: the list, adding one (region from the city picker), editing, making it the default, deleting.
 */
public class AddressTest extends AppTestBase {

    @Test
    public void aMemberAddsEditsAndDeletesAnAddress() {
        signIn("13800000001");
        AddressListActivity list = launch(AddressListActivity.class);
        ListView rows = list.findViewById(R.id.xListView);
        // The signed-in member starts with two addresses on the server.
        waitFor(() -> count(rows, Address.class) == 2);

        tap(list.findViewById(R.id.btn_add));
        AddressDetailActivity add = startedActivity(list, AddressDetailActivity.class);
        assertEquals("新增地址", text(add, R.id.tv_form_title));
        type(add, R.id.et_realname, "王五");
        type(add, R.id.et_mobile, "13911112222");
        // The region field opens the city picker. Each choose below answers its current step and
        // waits for the next one.
        tap(add.findViewById(R.id.tv_province_city_district));
        choose("四川省");
        choose("成都市");
        choose("武侯区");
        assertEquals("四川省成都市武侯区", text(add, R.id.tv_province_city_district));
        type(add, R.id.et_address, "人民南路一段1号");
        // Turning the default switch on makes the new address the default: it reads 1 below, and
        // the oldest of the three reads 0.
        tap(add.findViewById(R.id.tv_onOff));
        tap(add.findViewById(R.id.btn_save));
        waitFor(add::isFinishing);

        // server() lists the newest first, so index 0 is the address just saved.
        Address added = server().get(0);
        assertEquals("四川省成都市武侯区", added.getprovince_city_district());
        assertEquals(1, added.getIsDefault());
        assertEquals(0, server().get(2).getIsDefault());

        // Refreshing by hand makes the list show the third row before it is used for editing.
        list.onRefresh();
        waitFor(() -> count(rows, Address.class) == 3);
        // Adapter position 1 opens the newest address: the edit below changes server().get(0).
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.img_edit).performClick();
        AddressDetailActivity edit = startedActivity(list, AddressDetailActivity.class);
        waitFor(() -> "王五".equals(text(edit, R.id.et_realname)));
        assertEquals("地址编辑", text(edit, R.id.tv_form_title));
        type(edit, R.id.et_address, "人民南路一段8号");
        tap(edit.findViewById(R.id.btn_save));
        waitFor(edit::isFinishing);
        assertEquals("人民南路一段8号", server().get(0).getAddr());
        assertEquals("四川省成都市武侯区", server().get(0).getprovince_city_district());

        rows.getAdapter().getView(1, null, rows).findViewById(R.id.img_edit).performClick();
        AddressDetailActivity delete = startedActivity(list, AddressDetailActivity.class);
        // The menu button on the edit form deletes at once, with no confirm dialog, so the server
        // count drops back to 2.
        tap(delete.findViewById(R.id.tv_menu));
        waitFor(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server().size());
    }

    @Test
    public void anAddressWithoutARegionIsNotSent() {
        signIn("13800000001");
        AddressDetailActivity add = launch(AddressDetailActivity.class);
        type(add, R.id.et_realname, "王五");
        type(add, R.id.et_mobile, "13911112222");
        type(add, R.id.et_address, "人民南路一段1号");
        tap(add.findViewById(R.id.btn_save));
        // The missing region is caught before any request is made, so the toast is read without
        // waiting.
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aWrongMobileIsRefusedByTheServer() {
        signIn("13800000001");
        AddressDetailActivity add = launch(AddressDetailActivity.class);
        type(add, R.id.et_realname, "王五");
        type(add, R.id.et_mobile, "1391111");
        tap(add.findViewById(R.id.tv_province_city_district));
        // Chongqing is offered at both the province and the city step, so the same name is chosen
        // twice.
        choose("重庆市");
        choose("重庆市");
        choose("渝中区");
        type(add, R.id.et_address, "解放碑1号");
        tap(add.findViewById(R.id.btn_save));
        // The seven-digit mobile passes the form's own checks and is refused by the server. The
        // form stays open and no address is added.
        waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, server().size());
    }

    // ---- helpers ----

    /** The member's addresses as the server holds them, newest first. */
    private static List<Address> server() {
        // Sorting by addrId descending is what puts the newest address at index 0.
        PageData page = new PageData();
        page.put("orderByColumn", "addrId");
        page.put("isAsc", "desc");
        return post(Const.memberAddrList, page).getList(new TypeToken<List<Address>>() {
        }.getType());
    }

    /** Picks the named entry in the city picker's current step. */
    private static void choose(String name) {
        // Each picker step shows a new dialog, so the latest dialog is the current step.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are matched by their string form, so an item matches only if String.valueOf
            // gives exactly the name.
            if (name.equals(String.valueOf(adapter.getItem(i)))) {
                // Position and id are both passed as i. Idling afterwards lets the next step's
                // dialog appear before the next choose call looks for it.
                items.performItemClick(adapter.getView(i, null, items), i, i);
                shadowIdle();
                return;
            }
        }
        // Fails with the missing name, so a wrong or misspelled region is easy to spot.
        throw new AssertionError(name + " not offered");
    }

    private static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
