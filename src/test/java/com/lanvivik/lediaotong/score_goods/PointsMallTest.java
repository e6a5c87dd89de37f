package com.lanvivik.lediaotong.score_goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.Const;
import api.model.AppMenu;
import api.model.Credit;
import api.model.MemberModel;
import custom_view.MyGridView;
import model.AppData;
import model.PageData;

/**
 * The points mall: goods of the first category, detail, order confirmation with a count, paid with points.
 */
public class PointsMallTest extends AppTestBase {

    @Test
    public void aMemberExchangesPointsForAHat() {
        signIn("13800000001");
        MemberModel model = post(Const.memberInfo, new PageData()).getDataVO(MemberModel.class);
        AppData.setMember(model.getMember());
        ScoreGoodsListActivity mall = fromAssociationMenu("积分商城", ScoreGoodsListActivity.class);
        RecyclerView goods = mall.findViewById(R.id.recyclerview);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 3);
        assertEquals("协会定制遮阳帽", ((TextView) item(goods, 0).findViewById(R.id.tv_title)).getText().toString());
        tap(item(goods, 0));

        ScoreGoodsDetailActivity detail = startedActivity(mall, ScoreGoodsDetailActivity.class);
        waitFor(() -> "300积分".equals(text(detail, R.id.tv_price)));
        tap(detail.findViewById(R.id.btn_order_confirm));
        ScoreOrderConfirmActivity confirm = startedActivity(detail, ScoreOrderConfirmActivity.class);
        waitFor(() -> "李建国 13800000001".equals(text(confirm, R.id.tv_receiver)) && "300积分".equals(text(confirm, R.id.tv_price)));

        tap(confirm.findViewById(R.id.btn_order_confirm));
        waitFor(confirm::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("200", credit("JH"));
        startedActivity(confirm, OrderListActivity.class);
    }

    @Test
    public void moreThanTheBalanceIsRefused() {
        signIn("13800000001");
        ScoreOrderConfirmActivity confirm = launch(ScoreOrderConfirmActivity.class, new Intent().putExtra("goodsId", 4));
        waitFor(() -> "李建国 13800000001".equals(text(confirm, R.id.tv_receiver)) && "300积分".equals(text(confirm, R.id.tv_price)));
        tap(confirm.findViewById(R.id.tv_increase));
        assertEquals("600积分", text(confirm, R.id.tv_amount));
        tap(confirm.findViewById(R.id.btn_order_confirm));
        waitFor(() -> "帮扶积分不足，当前可用500积分".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        assertEquals("500", credit("JH"));
    }

    // ---- helpers ----

    /** Opens the association home's menu of the title; the link's action resolves to the screen as the system does. */
    private static <T extends Activity> T fromAssociationMenu(String title, Class<T> type) {
        com.lanvivik.lediaotong.association.MainActivity home = launch(com.lanvivik.lediaotong.association.MainActivity.class);
        MyGridView grid = home.findViewById(R.id.gv_menu);
        waitFor(() -> position(grid, title) >= 0);
        int at = position(grid, title);
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ResolveInfo info = home.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(type.getName(), info.activityInfo.name);
        intent.setClassName(home, info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int position(MyGridView grid, String title) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((AppMenu) grid.getAdapter().getItem(i)).getTitle())) return i;
        }
        return -1;
    }

    private static String credit(String code) {
        List<Credit> credits = post(Const.creditList, new PageData()).getList(new TypeToken<List<Credit>>() {
        }.getType());
        for (Credit credit : credits) {
            if (code.equals(credit.getCode())) return credit.getAmount().stripTrailingZeros().toPlainString();
        }
        return null;
    }

    /** The item view at the position, laid out as on the screen. */
    private static View item(RecyclerView view, int position) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
