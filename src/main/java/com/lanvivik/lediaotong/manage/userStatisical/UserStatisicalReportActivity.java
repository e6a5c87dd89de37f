/*
 * Shows the admin user statistics report: headline counts plus a district ranking list that
 * switches between a registration tab and an identity-auth tab. loadData fires four presenter
 * requests, and each callback either writes its own views or caches a list. The date pickers and
 * the today/yesterday shortcuts copy the shown dates into beginTime and endTime and then
 * re-request only the registration ranking, so the auth ranking and the counts stay unfiltered.
 * The tv_ranking title doubles as the record of which tab is showing, and the registration
 * callback reads it before redrawing the list.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MemberRanking;
import com.lanvivik.lediaotong.manage.MemberCardListActivity;
import com.lanvivik.lediaotong.manage.MemberListActivity;

import custom_view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.MemberRanking;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * 用户统计报表
 */
@ContentView(R.layout.activity_user_statisical_report)
public class UserStatisicalReportActivity extends MVPBaseActivity<UserStatisticalReportViewInterface,UserStatisicalReportPresenter> implements UserStatisticalReportViewInterface{
    int mYear, mMonth, mDay;
    /**
     * These are filters for the registration ranking. They stay null until a date is picked or a
     * shortcut tapped, so the first request from loadData carries no date range even though the
     * fields show one.
     */
    String beginTime,endTime;
    /**
     * Holds the last registration ranking, so the registration tab can redraw it without a new
     * request. It is null until the first callback arrives.
     */
    List<MemberRanking> memberRankingList;
    /**
     * Filled by the auth ranking callback (requested in loadData); shown when its tab is tapped.
     */
    List<MemberRanking> memberAuthRankingList;

    @ViewInject(R.id.myListView)
    private MyListView myListView;

    @Override
    protected UserStatisicalReportPresenter createPresenter() {
        return new UserStatisicalReportPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        String today=CommFun.toDateString(c.getTime(),"yyyy-MM-dd");
        // The start defaults to a fixed day while the end is today. The start picker falls back to
        // the same day when this text is empty or can't be parsed.
        mHolder.setText(R.id.tv_start_time,"2022-02-18");
        mHolder.setText(R.id.tv_end_time,today);
    }

    @Override
    public void loadData() {
        super.loadData();
        setFormHead("用户统计报表");
        mPresenter.dashboardInfo();
        mPresenter.systemUserStatisticAdminInfo();
        // The four requests run in parallel and their callbacks may arrive in any order, each
        // updating its own views.
        systemUserStatisticAdminMemberRankingList();
        mPresenter.systemUserStatisticAdminAuthRankingList();
    }
    private void systemUserStatisticAdminMemberRankingList(){
        // Asks for the first page of up to 50 rows. Date keys are added only when set, and
        // otherwise they are left out of the request entirely.
        PageData pageData=new PageData();
        pageData.put("pageNum",1);
        pageData.put("pageSize",50);
        if(CommFun.notEmpty(beginTime)){
            pageData.put("beginTime",beginTime);
        }
        if(CommFun.notEmpty(endTime)){
            pageData.put("endTime",endTime);
        }
        mPresenter.systemUserStatisticAdminMemberRankingList(pageData);
    }
    @Event(R.id.tv_today)
    private void tv_todayClick(View v){
        // Sets both ends to today, then reads them back from the views so the filters hold exactly
        // the shown text.
        Calendar c = Calendar.getInstance();
        String today=CommFun.toDateString(c.getTime(),"yyyy-MM-dd");
        mHolder.setText(R.id.tv_start_time,today);
        mHolder.setText(R.id.tv_end_time,today);
        beginTime=mHolder.getViewText(R.id.tv_start_time);
        endTime=mHolder.getViewText(R.id.tv_end_time);
        systemUserStatisticAdminMemberRankingList();
    }
    @Event(R.id.tv_yesterday)
    private void tv_yesterdayClick(View v){
        Calendar c = Calendar.getInstance();
        // Works like the today shortcut but one day back. Calendar.add rolls the month and year
        // too, so the first of March becomes the last day of February.
        c.add(Calendar.DATE,-1);
        String today=CommFun.toDateString(c.getTime(),"yyyy-MM-dd");
        mHolder.setText(R.id.tv_start_time,today);
        mHolder.setText(R.id.tv_end_time,today);
        beginTime=mHolder.getViewText(R.id.tv_start_time);
        endTime=mHolder.getViewText(R.id.tv_end_time);
        systemUserStatisticAdminMemberRankingList();
    }
    /**
     * 开始时间
     */
    public void llStartTimeClick(View v) {
        // Opens the picker on the shown start date. Empty or unparsable text falls back to
        // 2022-02-18, written as month 1 because DatePickerDialog counts months from zero.
        Calendar c=null;
        String startTimeText=mHolder.getViewText(R.id.tv_start_time);
        int year,month,day;
        if(CommFun.notEmpty(startTimeText)){
            Date d= CommFun.toDate(startTimeText);
            if(d!=null){
                c = Calendar.getInstance();
                c.setTime(d);
                year= c.get(Calendar.YEAR);
                month= c.get(Calendar.MONTH);
                day=c.get(Calendar.DAY_OF_MONTH);
            }
            else{
                year=2022;
                month=1;
                day=18;
            }
        }
        else{
            year=2022;
            month=1;
            day=18;
        }
        Activity ac=this;
        new DatePickerDialog(
                ac,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        String date;
                        // month is zero-based
                        if(month<9){
                            date=year+"-0"+(++month)+"-";
                        }
                        else{
                            date=year+"-"+(++month)+"-";
                        }
                        // The day is already one-based, and 5 becomes "05", so the text matches
                        // the yyyy-MM-dd form written elsewhere on this screen.
                        if(day<10){
                            date=date+"0"+day;
                        }
                        else{
                            date=date+day;
                        }
                        mHolder.setText(R.id.tv_start_time,date);//date表示选择后获得的时间
                        beginTime=mHolder.getViewText(R.id.tv_start_time);
                        // The end is re-read too, so a newly picked start is sent together with
                        // whatever end date is shown.
                        endTime=mHolder.getViewText(R.id.tv_end_time);
                        systemUserStatisticAdminMemberRankingList();
                    }
                },
                year, //传入年份
                month, //传入月份
                day //传入天数
        ).show();
    }

    /**
     * 结束时间
     */
    public void llEndTimeClick(View v) {
        // Unlike the start picker, a missing or unparsable end date falls back to today, because c
        // already holds the current time.
        Calendar c = Calendar.getInstance();
        String endTimetext=mHolder.getViewText(R.id.tv_end_time);
        if(CommFun.notEmpty(endTimetext)){
            Date d=CommFun.toDate(endTimetext);
            if(d!=null){
                c.setTime(d);
            }
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day=c.get(Calendar.DAY_OF_MONTH);
        Activity ac=this;
        new DatePickerDialog(
                ac,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        String date;
                        // month is zero-based
                        if(month<9){
                            date=year+"-0"+(++month)+"-";
                        }
                        else{
                            date=year+"-"+(++month)+"-";
                        }
                        if(day<10){
                            date=date+"0"+day;
                        }
                        else{
                            date=date+day;
                        }
                        mHolder.setText(R.id.tv_end_time,date);//date表示选择后获得的时间
                        beginTime=mHolder.getViewText(R.id.tv_start_time);
                        endTime=mHolder.getViewText(R.id.tv_end_time);
                        systemUserStatisticAdminMemberRankingList();
                    }
                },
                year, //传入年份
                month, //传入月份
                day //传入天数
        ).show();
    }

    @Event(R.id.ll_memberRankList)
    private void ll_memberRankListClick(View v){
        // This title text is also the tab marker that
        // systemUserStatisticAdminMemberRankingListCallback checks.
        mHolder.setText(R.id.tv_ranking,"区县实名注册数排行");
        bindSystemUserStatisticAdminMemberRankingList(memberRankingList);
    }

    @Event(R.id.ll_authRankList)
    private void ll_authRankListClick(View v){
        mHolder.setText(R.id.tv_ranking,"区县身份证认证数排行");
        // Shows the cached auth list. If its callback has not arrived yet, the list is emptied.
        bindSystemUserStatisticAdminAuthRankingList(memberAuthRankingList);
    }

    @Event(value=R.id.ll_memberRankList,type= View.OnLongClickListener.class)
    private boolean ll_memberRankListLongClick(View v){
        Intent intent=new Intent(this,MemberListActivity.class);
        startActivity(intent);
        return true;
    }
    @Event(value=R.id.ll_memberCard,type=View.OnLongClickListener.class)
    private boolean ll_memberCardLongClick(View v){
        Intent intent=new Intent(this,MemberCardListActivity.class);
        startActivity(intent);
        return true;
    }

    @Event(R.id.ll_user_statisical_daily_list)
    private void ll_user_statisical_daily_listClick(View v){
        Intent intent=new Intent(this,UserStatisticalDailyListActivity.class);
        startActivity(intent);
    }

    @Override
    public void dashboardInfoCallback(PageData pageData) {
        if(pageData!=null){
            int memberTodayCount=pageData.getInt("memberTodayCount");
            int memberMonthCount=pageData.getInt("memberMonthCount");
            int vipCount=pageData.getInt("vipCount");
            mHolder.setText(R.id.tv_memberMonthCount,""+memberMonthCount);
            mHolder.setText(R.id.tv_vipCount,""+vipCount);
        }
    }
    @Override
    public void showSystemUserStatisticAdminInfo(PageData pageData){
        // Like dashboardInfoCallback, a null result leaves the counts unchanged.
        if(pageData==null){
            return;
        }
        int totalUserCount=pageData.getInt("totalUserCount");
        int totalAuthUserCount=pageData.getInt("totalAuthUserCount");
        mHolder.setText(R.id.tv_totalUserCount,""+totalUserCount);
        mHolder.setText(R.id.tv_totalAuthUserCount,""+totalAuthUserCount);
    }

    @Override
    public void systemUserStatisticAdminMemberRankingListCallback(List<MemberRanking> memberRankingList) {
        // The list is cached before the tab check, so switching back to the registration tab shows
        // the newest, date-filtered result.
        this.memberRankingList=memberRankingList;
        // Redraws only when the auth title isn't showing, so a date change made while viewing the
        // auth tab does not swap the visible list.
        if(!"区县身份证认证数排行".equals(mHolder.getViewText(R.id.tv_ranking))){
            bindSystemUserStatisticAdminMemberRankingList(memberRankingList);
        }
    }

    @Override
    public void systemUserStatisticAdminAuthRankingListCallback(List<MemberRanking> memberAuthRankingList) {
        this.memberAuthRankingList=memberAuthRankingList;
    }

    private void bindSystemUserStatisticAdminMemberRankingList(List<MemberRanking> memberRankingList){
        // A null list becomes empty, so the adapter always gets a list and the old rows are
        // cleared.
        if(memberRankingList ==null){
            memberRankingList =new ArrayList<>();
        }
        // A fresh adapter and item listener replace the previous ones each time; this is what lets
        // both tabs share myListView.
        ListViewAdapter_MemberRanking listViewAdapter_customerFile=new ListViewAdapter_MemberRanking(this, memberRankingList);
        myListView.setAdapter(listViewAdapter_customerFile);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MemberRanking memberRanking=(MemberRanking)adapterView.getItemAtPosition(i);
                // Registration rows open the township breakdown for that district, tagged with
                // type 1.
                if(memberRanking!=null){
                    Intent intent=new Intent(UserStatisicalReportActivity.this, UserStatisticalTownshipListActivity.class);
                    intent.putExtra("district",memberRanking.getDistrict());
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            }
        });
    }
    private void bindSystemUserStatisticAdminAuthRankingList(List<MemberRanking> memberAuthRankingList){
        if(memberAuthRankingList ==null){
            memberAuthRankingList =new ArrayList<>();
        }
        ListViewAdapter_MemberRanking listViewAdapter_customerFile=new ListViewAdapter_MemberRanking(this, memberAuthRankingList);
        myListView.setAdapter(listViewAdapter_customerFile);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MemberRanking memberRanking=(MemberRanking)adapterView.getItemAtPosition(i);
                // Auth rows open the district's member list instead, tagged with type 2, which
                // that screen uses to pick its column title.
                if(memberRanking!=null){
                    Intent intent=new Intent(UserStatisicalReportActivity.this, UserStatisticalAreaMemberListActivity.class);
                    intent.putExtra("district",memberRanking.getDistrict());
                    intent.putExtra("type",2);
                    startActivity(intent);
                }
            }
        });
    }

}
