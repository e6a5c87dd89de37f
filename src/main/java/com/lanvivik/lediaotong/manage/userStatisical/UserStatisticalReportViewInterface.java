/*
 * Callbacks for a statistics report view, which receives a totals map, the member and verified
 * rankings, and a separate dashboard data map.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import java.util.List;

import model.MemberRanking;
import model.PageData;

public interface UserStatisticalReportViewInterface {

    void showSystemUserStatisticAdminInfo(PageData pairs);
    void systemUserStatisticAdminMemberRankingListCallback(List<MemberRanking> memberRankingList);
    void systemUserStatisticAdminAuthRankingListCallback(List<MemberRanking> memberRankingList);

    void dashboardInfoCallback(PageData pairs);
}
