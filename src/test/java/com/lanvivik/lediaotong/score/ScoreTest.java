package com.lanvivik.lediaotong.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import api.Const;
import api.model.Credit;
import api.model.CreditRecord;
import model.PageData;
import model.AppData;
import utils.CommFun;
import utils.CommFunAndroid;

/**
 * Points: the balance, the records and the withdraw screen, reached from the "me" page.
 */
public class ScoreTest extends AppTestBase {

    @Test
    public void balanceRecordsAndWithdrawShowTheMembersPoints() {
        signIn("13800000001");
        View page = openMePage();
        tap(page.findViewById(R.id.ll_scoreJL));
        ScoreRecordListActivity records = startedActivity((Activity) page.getContext(), ScoreRecordListActivity.class);
        PageData query = new PageData();
        query.put("orderByColumn", "id");
        query.put("isAsc", "desc");
        List<CreditRecord> kept = post(Const.creditRecordList, query).getList(new TypeToken<List<CreditRecord>>() {
        }.getType());
        ListView list = records.findViewById(R.id.xListView);
        waitFor(() -> list.getAdapter() != null && items(list).getCount() == kept.size());
        assertEquals(kept.get(0).getTitle(), ((CreditRecord) items(list).getItem(0)).getTitle());

        tap(page.findViewById(R.id.ll_scoreZY));
        ScoreBalanceActivity balance = startedActivity((Activity) page.getContext(), ScoreBalanceActivity.class);
        String jl = amount("JL"), zy = amount("ZY");
        waitFor(() -> jl.equals(text(balance, R.id.tv_scoreJL)));
        assertEquals(zy, text(balance, R.id.tv_scoreZY));

        tap(balance.findViewById(R.id.btn_withdraw));
        ScoreWithdrawActivity withdraw = startedActivity(balance, ScoreWithdrawActivity.class);
        waitFor(() -> zy.equals(text(withdraw, R.id.tv_scoreZY)));
        waitFor(() -> "已绑定".equals(text(withdraw, R.id.tv_isBindWx)));
        tap(withdraw.findViewById(R.id.btn_withdraw_all));
        assertEquals(new java.math.BigDecimal(zy).intValue() + "", text(withdraw, R.id.et_credit));
        tap(withdraw.findViewById(R.id.btn_withdraw));
        assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawStaysClosedWhileTheSwitchIsOff() {
        signIn("13800000001");
        View page = openMePage();
        CommFunAndroid.setSharedPreferences("app.scoreZYWithdrawOnOff", "0");
        tap(page.findViewById(R.id.ll_scoreZY));
        ScoreBalanceActivity balance = startedActivity((Activity) page.getContext(), ScoreBalanceActivity.class);
        tap(balance.findViewById(R.id.btn_withdraw));
        assertEquals("暂未开启提现功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(balance).getNextStartedActivity());
    }

    private static View openMePage() {
        giveConsent();
        CommFunAndroid.setSharedPreferences("concernWxYudiaoxie", "1");
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        waitFor(() -> CommFun.notEmpty(CommFunAndroid.getSharedPreferences("app.version")));
        tap(main.findViewById(R.id.ll_tab5));
        waitFor(() -> AppData.getMember() != null);
        shadowOf(main).clearNextStartedActivities();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainTab5Fragment).findFirst().get().getView();
    }

    /** The member's balance of the code, as the server keeps it. */
    private static String amount(String code) {
        List<Credit> credits = post(Const.creditList, new PageData()).getList(new TypeToken<List<Credit>>() {
        }.getType());
        for (Credit credit : credits) {
            if (code.equals(credit.getCode())) return credit.getAmount().toString();
        }
        return "0";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
