/*
 * Defines the callbacks the area presenter calls on the view with parsed server results: the area
 * summary and the registration and identity-auth lists. Each one arrives independently.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import java.util.List;

import model.MemberRanking;
import model.PageData;

public interface UserStatisticalAreaMemberListViewInterface {

    /**
     * 区县信息统计回调
     */
    void systemUserStatisticAreaInfoCallback(PageData pageData);


    /**
     *获取区县用户列表回调
     * @param memberRankingList
     */
    void systemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList);

    /**
     *获取区县验证列表回调
     * @param memberCardAuthList
     */
    void systemUserStatisticAreaAuthListCallback(List<MemberRanking> memberCardAuthList);
}
