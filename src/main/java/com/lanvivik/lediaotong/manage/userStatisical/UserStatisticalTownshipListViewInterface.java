/*
 * Callbacks the township presenter uses to return two lists, an area member list and an area
 * ranking list.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import java.util.List;

import model.MemberRanking;

public interface UserStatisticalTownshipListViewInterface {
    void systemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList);

    void systemUserStatisticAdminMemberRankingListCallback(List<MemberRanking> memberRankingList);
}
