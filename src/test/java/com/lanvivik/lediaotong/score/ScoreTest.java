/*
 * Checks the points screens against the server. A member signs in, opens the records screen and
 * then the balance screen from the "me" page, and each screen's text is compared with what the
 * credit endpoints return when the test posts to them directly. The withdraw screen is then
 * reached from the balance screen. A second test turns a shared-preference switch off and checks
 * that the balance screen refuses to open the withdraw screen.
 */
package com.lanvivik.lediaotong.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import api.Const;
import api.model.Credit;
import api.model.CreditRecord;
import model.PageData;
import utils.CommFunAndroid;

/**
 * Points: the balance, the records and the withdraw screen, reached from the "me" page.
 */
public class ScoreTest extends AppTestBase {

    @Test
    public void balanceRecordsAndWithdrawShowTheMembersPoints() {
        signIn("13800000001");
        View page = openMePage();
        ScoreRecordListActivity records = openFrom(page, R.id.ll_scoreJL, ScoreRecordListActivity.class);
        PageData query = new PageData();
        // The records are sorted by id, newest first, so kept.get(0) is the newest record, and the
        // list's first row is expected to match it.
        query.put("orderByColumn", "id");
        query.put("isAsc", "desc");
        List<CreditRecord> kept = post(Const.creditRecordList, query).getList(new TypeToken<List<CreditRecord>>() {
        }.getType());
        ListView list = records.findViewById(R.id.xListView);
        // Waits until the adapter exists and holds as many items as the server returned; only then
        // is row 0 compared.
        waitFor(() -> list.getAdapter() != null && items(list).getCount() == kept.size());
        assertEquals(kept.get(0).getTitle(), ((CreditRecord) items(list).getItem(0)).getTitle());

        ScoreBalanceActivity balance = openFrom(page, R.id.ll_scoreZY, ScoreBalanceActivity.class);
        // Both balances are read from the server before waiting on the screen; a code the member
        // has no credit for gives "0".
        String jl = amount("JL"), zy = amount("ZY");
        waitFor(() -> jl.equals(text(balance, R.id.tv_scoreJL)));
        assertEquals(zy, text(balance, R.id.tv_scoreZY));

        tap(balance.findViewById(R.id.btn_withdraw));
        ScoreWithdrawActivity withdraw = startedActivity(balance, ScoreWithdrawActivity.class);
        waitFor(() -> zy.equals(text(withdraw, R.id.tv_scoreZY)));
        waitFor(() -> "已绑定".equals(text(withdraw, R.id.tv_isBindWx)));
        tap(withdraw.findViewById(R.id.btn_withdraw_all));
        // Withdraw-all is expected to fill in the whole ZY balance cut to an integer, so "12.80"
        // becomes "12".
        assertEquals(new java.math.BigDecimal(zy).intValue() + "", text(withdraw, R.id.et_credit));
        tap(withdraw.findViewById(R.id.btn_withdraw));
        assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawStaysClosedWhileTheSwitchIsOff() {
        signIn("13800000001");
        View page = openMePage();
        // The switch is set before the balance screen opens and before its withdraw button is
        // tapped, so that screen sees it off.
        CommFunAndroid.setSharedPreferences("app.scoreZYWithdrawOnOff", "0");
        ScoreBalanceActivity balance = openFrom(page, R.id.ll_scoreZY, ScoreBalanceActivity.class);
        tap(balance.findViewById(R.id.btn_withdraw));
        assertEquals("暂未开启提现功能", ShadowToast.getTextOfLatestToast());
        // With the switch off no withdraw screen is started; only the toast appears.
        assertNull(shadowOf(balance).getNextStartedActivity());
    }

    /** The member's balance of the code, as the server keeps it. */
    private static String amount(String code) {
        List<Credit> credits = post(Const.creditList, new PageData()).getList(new TypeToken<List<Credit>>() {
        }.getType());
        for (Credit credit : credits) {
            // The first credit whose code matches wins, and its string form must equal the screen
            // text exactly.
            if (code.equals(credit.getCode())) return credit.getAmount().toString();
        }
        // A code the server does not list counts as zero.
        return "0";
    }
}
