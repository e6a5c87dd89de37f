/*
 * Callbacks the daily statistics presenter uses to give the view the totals map and the two
 * ranking lists, member and ID-verified.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import java.util.List;

import model.MemberRanking;
import model.PageData;

public interface UserStatisticalDailyListViewInterface {

    void showSystemUserStatisticAdminInfo(PageData pairs);
    void systemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList);
    void systemUserStatisticAreaAuthListCallback(List<MemberRanking> memberRankingList);

}
