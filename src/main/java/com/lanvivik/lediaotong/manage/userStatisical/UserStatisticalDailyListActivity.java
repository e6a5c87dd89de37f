/*
 * Shows an administrator's daily user statistics screen: two totals at the top and a ranking list
 * below that switches between registered members and ID-verified users. loadData sets the column
 * label from the launch type, then asks the presenter for the totals, the member ranking and the
 * verified ranking. The presenter answers through the view interface methods. Both rankings are
 * kept in fields, so the two tab handlers can rebind the list without another request. The member
 * ranking is shown as soon as it arrives, while the verified ranking waits for a tap on its tab.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_AreaMember;

import custom_view.MyListView;

import java.util.ArrayList;
import java.util.List;

import model.MemberRanking;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 地区统计表 查看所有地区
@ContentView(R.layout.activity_user_statisical_daily_list)
public class UserStatisticalDailyListActivity extends MVPBaseActivity<UserStatisticalDailyListViewInterface, UserStatisticalDailyListPresenter> implements UserStatisticalDailyListViewInterface {
    /**
     * Launch mode from the intent extra "type". A value of 1 or 2 picks the ranking column label;
     * any other value, including the default 0, leaves the label unchanged.
     */
    int type;

    @Override
    protected UserStatisticalDailyListPresenter createPresenter() {
        return new UserStatisticalDailyListPresenter(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        setFormHead("用户每日统计报表");
    }

    @ViewInject(R.id.myListView) private MyListView myListView;
    @Override
    public void loadData() {
        super.loadData();

        switch (type) {
            case 1 :
                mHolder.setText(R.id.tv_ranking, "实名注册数(允许定位)");
                break;
            case 2 :
                mHolder.setText(R.id.tv_ranking, "身份证认证人数(注册地)");
                break;
        }

        // These are three separate requests, each answered through its own view callback, and
        // nothing here depends on which reply comes first.
        mPresenter.systemUserStatisticAdminInfo();
        mPresenter.systemUserStatisticAdminMemberList();
        mPresenter.systemUserStatisticAdminAuthList();

    }

    /**
     * Last rankings received from the presenter. Each stays null until its reply arrives; a tab
     * tap before then binds an empty list.
     */
    List<MemberRanking> memberRankingList;
    List<MemberRanking> memberAuthRankingList;

    @Event(R.id.ll_memberRankList)
    private void ll_memberRankListClick(View view) {
        mHolder.setText(R.id.tv_ranking, "实名注册数(允许定位)");
        bindSystemUserStatisticAreaMemberListCallback(memberRankingList);
    }

    @Event(R.id.ll_authRankList)
    private void ll_authRankListClick(View view) {
        mHolder.setText(R.id.tv_ranking, "身份证认证人数（注册地）");
        bindSystemUserStatisticAreaAuthListCallback(memberAuthRankingList);
    }

    @Override
    public void showSystemUserStatisticAdminInfo(PageData pairs) {

        // A null payload leaves the totals as they were.
        if (pairs == null){
            return;
        }
        int totalUserCount = pairs.getInt("totalUserCount");
        int totalAuthUserCount = pairs.getInt("totalAuthUserCount");

        mHolder.setText(R.id.tv_totalUserCount, totalUserCount+"")
                .setText(R.id.tv_totalAuthUserCount, totalAuthUserCount+"");
    }

    @Override
    public void systemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList) {
        this.memberRankingList = memberRankingList;
        bindSystemUserStatisticAreaMemberListCallback(memberRankingList);
    }

    @Override
    public void systemUserStatisticAreaAuthListCallback(List<MemberRanking> memberAuthRankingList) {
        // The verified ranking is only stored here and is displayed when the verified tab is
        // tapped.
        this.memberAuthRankingList = memberAuthRankingList;
    }


    /**
     * Builds a new adapter on each call, replacing the list currently shown. A null list becomes
     * an empty one, so the adapter always gets a list.
     */
    private void bindSystemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList) {
        if (memberRankingList == null){
            memberRankingList = new ArrayList<MemberRanking>();
        }
        ListViewAdapter_AreaMember areaMember = new ListViewAdapter_AreaMember(this, memberRankingList);
        myListView.setAdapter(areaMember);
    }

    /**
     * Binds the verified ranking the same way, with the same adapter type as the member list.
     */
    private void bindSystemUserStatisticAreaAuthListCallback(List<MemberRanking> memberRankingList) {
        if (memberRankingList == null){
            memberRankingList = new ArrayList<MemberRanking>();
        }
        ListViewAdapter_AreaMember areaMember = new ListViewAdapter_AreaMember(this, memberRankingList);
        myListView.setAdapter(areaMember);
    }
}
