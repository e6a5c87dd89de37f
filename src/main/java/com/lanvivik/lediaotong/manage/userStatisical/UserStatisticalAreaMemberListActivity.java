/*
 * Shows one district's user statistics: summary counts plus a member list that toggles between
 * registration and identity-auth views. The district and a type code arrive in the launching
 * Intent. loadData uses them to label the screen and fires three presenter requests for that
 * district. The summary callback may replace the district name, the registration callback binds at
 * once, and the auth callback only caches its list until its tab is tapped.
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

/**
 * 用户区县、辖区统计-用户列表
 */
@ContentView(R.layout.activity_user_statisical_area_member_list)
public class UserStatisticalAreaMemberListActivity extends MVPBaseActivity<UserStatisticalAreaMemberListViewInterface,UserStatisticalAreaMemberListPresenter> implements UserStatisticalAreaMemberListViewInterface{
    String district;
    /**
     * A value of 1 or 2 from the caller picks the starting column title. A missing extra gives 0
     * and leaves the layout's title as it is.
     */
    int type;
    /**
     * These lists are cached so each tab can be redrawn without refetching. Each stays null until
     * its matching callback runs.
     */
    List<MemberRanking> memberRankingList;
    List<MemberRanking> memberAuthRankingList;
    @ViewInject(R.id.myListView)
    private MyListView myListView;
    @Override
    protected UserStatisticalAreaMemberListPresenter createPresenter() {
        return new UserStatisticalAreaMemberListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        district=intent.getStringExtra("district");
        type=intent.getIntExtra("type",0);
    }

    @Override
    public void loadData() {
        super.loadData();
        switch (type){
            case 1:
                mHolder.setText(R.id.tv_ranking,"实名注册数");
                break;
            case 2:
                mHolder.setText(R.id.tv_ranking,"身份证认证数");
                break;
        }
        mHolder.setText(R.id.tv_district,district);
        // Until the summary callback arrives, the header uses the name passed in the Intent.
        setFormHead(district+"用户统计报表");
        // All three requests use the Intent's district. An empty one is sent with no district key
        // at all.
        mPresenter.systemUserStatisticAreaInfo(district);
        mPresenter.systemUserStatisticAreaMemberList(district);
        mPresenter.systemUserStatisticAreaAuthList(district);
    }

    @Event({R.id.tv_district,R.id.ll_district})
    private void tv_districtClick(View v){
        Intent intent=new Intent(this, UserStatisticalTownshipListActivity.class);
        intent.putExtra("district",district);
        startActivity(intent);
    }

    @Event(R.id.ll_memberRankList)
    private void ll_memberRankListClick(View v){
        mHolder.setText(R.id.tv_ranking,"实名注册");
        bindSystemUserStatisticAreaMemberListCallback(memberRankingList);
    }

    @Event(R.id.ll_authRankList)
    private void ll_authRankListClick(View v){
        mHolder.setText(R.id.tv_ranking,"实名人数（注册地）");
        bindSystemUserStatisticAreaAuthListCallback(memberAuthRankingList);
    }

    @Override
    public void systemUserStatisticAreaInfoCallback(PageData pageData) {
        if(pageData==null){
            return;
        }
        // The server's name replaces the field even when it is null. The label and header are
        // refreshed only for a non-null name.
        district=pageData.getString("district");
        if(district!=null){
            mHolder.setText(R.id.tv_district,district);
            setFormHead(district+"用户统计报表");
        }
        // A null pageData returns early, before these reads.
        int totalUserCount=pageData.getInt("totalUserCount");
        int totalAuthUserCount=pageData.getInt("totalAuthUserCount");
        mHolder.setText(R.id.tv_totalUserCount,""+totalUserCount);
        mHolder.setText(R.id.tv_totalAuthUserCount,""+totalAuthUserCount);
    }

    @Override
    public void systemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList) {
        this.memberRankingList=memberRankingList;
        // Registration is the default view, so this list is bound as soon as it arrives.
        bindSystemUserStatisticAreaMemberListCallback(memberRankingList);
    }

    @Override
    public void systemUserStatisticAreaAuthListCallback(List<MemberRanking> memberCardAuthList) {
        // The list is only cached here; it is shown when the auth tab is tapped.
        this.memberAuthRankingList=memberCardAuthList;
    }

    private void bindSystemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList){
        // A null list becomes empty, so the adapter always has a list and the old rows are
        // cleared.
        if(memberRankingList ==null){
            memberRankingList =new ArrayList<>();
        }
        ListViewAdapter_AreaMember listViewAdapter_customerFile=new ListViewAdapter_AreaMember(this, memberRankingList);
        myListView.setAdapter(listViewAdapter_customerFile);
    }

    private void bindSystemUserStatisticAreaAuthListCallback(List<MemberRanking> memberAuthRankingList){
        if(memberAuthRankingList ==null){
            memberAuthRankingList =new ArrayList<>();
        }
        ListViewAdapter_AreaMember listViewAdapter_customerFile=new ListViewAdapter_AreaMember(this, memberAuthRankingList);
        myListView.setAdapter(listViewAdapter_customerFile);
    }
}
