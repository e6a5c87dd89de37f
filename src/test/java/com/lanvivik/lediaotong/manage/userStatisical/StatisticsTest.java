/*
 * Tests the member statistics screens. The report screen ranks districts by registrations or by
 * authenticated members and for a chosen day; it leads to township rankings, then to member lists.
 * The daily list and the area screen reached from the staff home are covered as well. Rows are
 * MemberRanking items read from the adapter, and the expected counts follow from the stored
 * members: for example, one district has 3 members, 2 of them real-name authenticated, split 2 and
 * 1 between its two townships.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.manage.MainManageActivity;
import com.lanvivik.lediaotong.manage.MemberListActivity;

import org.junit.Test;

import api.Const;
import model.MemberRanking;
import model.PageData;

/**
 * Member statistics, counted from the stored members: by district, township and day, registered and
 * authenticated, down to the members of a township.
 */
public class StatisticsTest extends AppTestBase {

    @Test
    public void staffFollowTheRankingDownToTheMembersOfATownship() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        waitFor(() -> home.findViewById(R.id.ll_user_statisical_report).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.ll_user_statisical_report));
        UserStatisicalReportActivity report = startedActivity(home, UserStatisicalReportActivity.class);
        ListView ranking = report.findViewById(R.id.myListView);
        // Waits for both the ranking row and the total, since they arrive from separate answers.
        waitFor(() -> row(ranking, "江北区", null) >= 0 && !text(report, R.id.tv_totalUserCount).isEmpty());
        // The district row counts its 3 registered members.
        assertEquals(3, item(ranking, row(ranking, "江北区", null)).getCount());
        // The report's total must match the server's member total.
        assertEquals(String.valueOf(memberTotal()), text(report, R.id.tv_totalUserCount));

        click(ranking, row(ranking, "江北区", null));
        UserStatisticalTownshipListActivity townships = startedActivity(report, UserStatisticalTownshipListActivity.class);
        ListView rows = townships.findViewById(R.id.myListView);
        waitFor(() -> row(rows, "江北区", "观音桥街道") >= 0);
        // The two township rows add up to the district's 3 (2 + 1).
        assertEquals(2, item(rows, row(rows, "江北区", "观音桥街道")).getCount());
        assertEquals(1, item(rows, row(rows, "江北区", "五里店街道")).getCount());

        click(rows, row(rows, "江北区", "观音桥街道"));
        MemberListActivity members = startedActivity(townships, MemberListActivity.class);
        // The township's member list shows the same 2 as its ranking row.
        waitFor(() -> "2".equals(text(members, R.id.tv_totalCount)));
    }

    @Test
    public void theAuthenticationTabRanksDistrictsByRealNames() {
        signInStaff();
        UserStatisicalReportActivity report = launch(UserStatisicalReportActivity.class);
        ListView ranking = report.findViewById(R.id.myListView);
        waitFor(() -> row(ranking, "江北区", null) >= 0);
        // A fixed second of wall time lets the screen's loads finish before the tab is switched.
        long loaded = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > loaded);
        // Switching to the authentication tab refills the same list with real-name counts.
        tap(report.findViewById(R.id.ll_authRankList));
        // Read straight after the tap; 2 of the district's 3 members are authenticated.
        assertEquals(2, item(ranking, row(ranking, "江北区", null)).getCount());

        click(ranking, row(ranking, "江北区", null));
        UserStatisticalAreaMemberListActivity area = startedActivity(report, UserStatisticalAreaMemberListActivity.class);
        waitFor(() -> "2".equals(text(area, R.id.tv_totalAuthUserCount)));
        // The area screen shows the district's 3 members beside the 2 authenticated.
        assertEquals("3", text(area, R.id.tv_totalUserCount));
    }

    @Test
    public void aDayWithoutRegistrationsRanksNoDistrict() {
        signInStaff();
        UserStatisicalReportActivity report = launch(UserStatisicalReportActivity.class);
        ListView ranking = report.findViewById(R.id.myListView);
        waitFor(() -> row(ranking, "江北区", null) >= 0);
        // Yesterday has no registrations in the data, so the ranking empties.
        tap(report.findViewById(R.id.tv_yesterday));
        waitFor(() -> ranking.getAdapter().getCount() == 0);
    }

    @Test
    public void aMemberRegisteredTodayCountsInThisMonth() {
        signInStaff();
        PageData pd = new PageData();
        pd.put("name", "赵磊");
        pd.put("num", "500103199001011237");
        pd.put("mobile", "13900000077");
        pd.put("status", 1);
        // Registers a member now through the registration endpoint, so the month count includes
        // it.
        assertEquals(200, post(Const.memberRegist, pd).getCode());
        UserStatisicalReportActivity report = launch(UserStatisicalReportActivity.class);
        // 1 is the count for this month, which holds only the member just registered.
        waitFor(() -> "1".equals(text(report, R.id.tv_memberMonthCount)));
    }

    @Test
    public void theDailyListCountsRegistrationsPerDay() {
        signInStaff();
        UserStatisicalReportActivity report = launch(UserStatisicalReportActivity.class);
        tap(report.findViewById(R.id.ll_user_statisical_daily_list));
        UserStatisticalDailyListActivity daily = startedActivity(report, UserStatisticalDailyListActivity.class);
        ListView rows = daily.findViewById(R.id.myListView);
        waitFor(() -> day(rows, "2024-03-05") != null);
        // Each listed day counts its registrations; both days checked here have 2.
        assertEquals(2, day(rows, "2024-03-05").getCount());
        assertEquals(2, day(rows, "2024-03-02").getCount());
    }

    @Test
    public void theAreaScreenWithoutADistrictShowsTheStaffMembersOwn() {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        waitFor(() -> home.findViewById(R.id.ll_area_statisical).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.ll_area_statisical));
        UserStatisticalAreaMemberListActivity area = startedActivity(home, UserStatisticalAreaMemberListActivity.class);
        // With no district extra, the area screen shows the staff member's own district.
        waitFor(() -> "渝中区".equals(text(area, R.id.tv_district)));
        assertEquals("3", text(area, R.id.tv_totalUserCount));
        assertEquals("2", text(area, R.id.tv_totalAuthUserCount));
    }

    // ---- helpers ----

    private static int memberTotal() {
        PageData pd = new PageData();
        pd.put("pageNum", 1);
        // A page size of 1 keeps the answer small; the total field counts all members whatever the
        // page size.
        pd.put("pageSize", 1);
        return post(Const.systemMemberList, pd).getDataVO(PageData.class).getInt("total");
    }

    /**
     * A null township matches any township, so the same helper finds district rows and township
     * rows.
     */
    private static int row(ListView list, String district, String township) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MemberRanking r = item(list, i);
            if (district.equals(r.getDistrict()) && (township == null || township.equals(r.getTownship()))) return i;
        }
        return -1;
    }

    /**
     * Returns null until the adapter exists and holds a row for that day string, which lets
     * waitFor poll it.
     */
    private static MemberRanking day(ListView list, String day) {
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (day.equals(item(list, i).getDayTime())) return item(list, i);
        }
        return null;
    }

    /**
     * The cast fails if a list holds anything other than MemberRanking.
     */
    private static MemberRanking item(ListView list, int position) {
        return (MemberRanking) list.getAdapter().getItem(position);
    }

    private static void click(ListView list, int position) {
        // Guards against the -1 that row returns for a missing entry, which would otherwise reach
        // getView.
        assertTrue(position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
