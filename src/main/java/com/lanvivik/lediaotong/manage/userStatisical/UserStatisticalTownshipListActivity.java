/*
 * Shows a township ranking for one district taken from the launch intent, and opens the member
 * list of a tapped township. loadData sets the column label from the type extra and requests the
 * area ranking with page 1, 100 rows, the district and rankByType 2. The presenter returns the
 * ranking through systemUserStatisticAdminMemberRankingListCallback, which stores it and binds it
 * with a ranking adapter and a click listener. The two tab handlers rebind the stored lists with
 * the area adapter. A button passes district and type on to the area member list screen.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_AreaMember;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MemberRanking;
import com.lanvivik.lediaotong.manage.MemberListActivity;

import custom_view.MyListView;

import java.util.ArrayList;
import java.util.List;

import model.MemberRanking;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 地区统计表 查看所有街道
@ContentView(R.layout.activity_user_statisical_township_list)
public class UserStatisticalTownshipListActivity extends MVPBaseActivity<UserStatisticalTownshipListViewInterface, UserStatisticalTownshipListPresenter> implements UserStatisticalTownshipListViewInterface {

    /**
     * District name from the intent, used in the title, the ranking request and the extras passed
     * on. If the extra is missing the value is null, and string concatenation puts "null" at the
     * start of the title.
     */
    String district;
    int type;

    @Override
    protected UserStatisticalTownshipListPresenter createPresenter() {
        return new UserStatisticalTownshipListPresenter(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        district = intent.getStringExtra("district");
        type = intent.getIntExtra("type", 0);
        setFormHead(district + "(街道)统计报表");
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

        systemUserStatisticAdminMemberRankingList();
    }

    /**
     * Asks for page 1 with 100 rows, filtered by district, and sends rankByType 2 unchanged.
     */
    private void systemUserStatisticAdminMemberRankingList() {
        PageData pairs = new PageData();
        pairs.put("pageNum", 1);
        pairs.put("pageSize", 100);
        pairs.put("district", district);
        pairs.put("rankByType", 2);
        mPresenter.systemUserStatisticAdminMemberRankingList(pairs);
    }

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

    @Event(R.id.btn_userStatisticalDaily)
    private void btn_userStatisticalDailyClick(View view) {
        // Forwards district and type unchanged to the next screen.
        Intent intent = new Intent(this, UserStatisticalAreaMemberListActivity.class);
        intent.putExtra("district", district);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Stored rankings for the tab handlers. Both view callbacks set memberRankingList, so a tap on
     * the member tab rebinds whichever list arrived last, using the area adapter.
     */
    List<MemberRanking> memberRankingList;
    List<MemberRanking> memberAuthRankingList;


    /**
     * Each bind builds a new adapter and replaces the current one; a null list becomes an empty
     * one.
     */
    private void bindSystemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList) {
        if (memberRankingList == null){
            memberRankingList = new ArrayList<MemberRanking>();
        }
        ListViewAdapter_AreaMember areaMember = new ListViewAdapter_AreaMember(this, memberRankingList);
        myListView.setAdapter(areaMember);
    }

    private void bindSystemUserStatisticAreaAuthListCallback(List<MemberRanking> memberRankingList) {
        if (memberRankingList == null){
            memberRankingList = new ArrayList<MemberRanking>();
        }
        ListViewAdapter_AreaMember areaMember = new ListViewAdapter_AreaMember(this, memberRankingList);
        myListView.setAdapter(areaMember);
    }

    @Override
    public void systemUserStatisticAreaMemberListCallback(List<MemberRanking> memberRankingList) {
        this.memberRankingList = memberRankingList;
        bindSystemUserStatisticAreaMemberListCallback(memberRankingList);
    }

    @Override
    public void systemUserStatisticAdminMemberRankingListCallback(List<MemberRanking> memberRankingList) {
        this.memberRankingList = memberRankingList;
        bindSystemUserStatisticAdminMemberRankingList(memberRankingList);
    }

    /**
     * Uses the ranking adapter with a mode argument of 1 instead of the area adapter, and installs
     * the item click listener. The listener stays on the list even after a tab tap swaps the
     * adapter.
     */
    private void bindSystemUserStatisticAdminMemberRankingList(List<MemberRanking> memberRankingList) {
        if (memberRankingList == null){
            memberRankingList = new ArrayList<MemberRanking>();
        }
        ListViewAdapter_MemberRanking memberRankAdp = new ListViewAdapter_MemberRanking(this, memberRankingList, 1);
        myListView.setAdapter(memberRankAdp);


        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // getItemAtPosition returns the adapter's item, which is cast to MemberRanking. A
                // null item does nothing; otherwise the member list opens, filtered by that row's
                // district and township.
                MemberRanking memberRanking = (MemberRanking) parent.getItemAtPosition(i);
                if (memberRanking != null) {
                    Intent intent = new Intent(UserStatisticalTownshipListActivity.this, MemberListActivity.class);
                    intent.putExtra("district", memberRanking.getDistrict());
                    intent.putExtra("township", memberRanking.getTownship());
                    startActivity(intent);
                }
            }
        });
    }
}
