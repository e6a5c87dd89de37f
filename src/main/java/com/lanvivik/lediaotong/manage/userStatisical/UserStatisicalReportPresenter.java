/*
 * Sends the report screen's GET requests through ApiUtils and hands the parsed results to the
 * view. Every request follows one pattern. On code 200 the body is parsed into a single PageData
 * for summaries or a typed MemberRanking list for rankings, then passed to the matching view
 * callback. Any other code shows the server's message in a MessageBox, and a null response is
 * ignored without telling the view. The requests are independent, so their callbacks can arrive in
 * any order.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.List;

import model.MemberRanking;
import model.PageData;

public class UserStatisicalReportPresenter extends BasePresenter<UserStatisticalReportViewInterface> {

    public UserStatisicalReportPresenter(Context context){
        super(context);
    }

    /**
     * 统计分析
     */
    public void dashboardInfo(){
        PageData pageData=new PageData();
        // An empty PageData sends no parameters.
        ApiUtils.getRequest(Const.systemDashboardInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isServerData, Response response) {
                super.onSuccess(isServerData, response);
                if(response!=null){
                    if(200== response.getCode()) {
                        // The parsed PageData goes to the view unchecked; the view's callback does
                        // its own null check.
                        PageData pageDataCallBack = (PageData) response.getDataVO(PageData.class);
                        mView.dashboardInfoCallback(pageDataCallBack);
                    }
                    else{
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 系统用户统计总汇
     */
    public void systemUserStatisticAdminInfo(){
        PageData pageData=new PageData();
        ApiUtils.getRequest(Const.systemUserStatisticAdminInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isServerData, Response response) {
                super.onSuccess(isServerData, response);
                if(response!=null){
                    if(200== response.getCode()) {
                        PageData pageDataCallBack = (PageData) response.getDataVO(PageData.class);
                        mView.showSystemUserStatisticAdminInfo(pageDataCallBack);
                    }
                    else{
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 区县实名注册数排行
     */
    public void systemUserStatisticAdminMemberRankingList(PageData pageData){
        // Unlike the other requests, the caller builds these parameters, so the paging and
        // optional dates come from the activity.
        ApiUtils.getRequest(Const.systemUserStatisticAdminMemberRankingList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isServerData, ResponseList responseList) {
                super.onSuccess(isServerData, responseList);
                if(responseList!=null){
                    if(200== responseList.getCode()) {
                        // The anonymous TypeToken subclass keeps the generic List<MemberRanking>
                        // type, so the rows parse into ranking objects.
                        List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>() {}.getType());
                        mView.systemUserStatisticAdminMemberRankingListCallback(memberRankingList);
                    }
                    else{
                        MessageBox.show(responseList.getMsg());
                    }
                }
            }
        });
    }
    /**
     * 区县身份证认证数排行
     */
    public void systemUserStatisticAdminAuthRankingList(){
        // Fixed to the first 50 rows with no date range, so the activity's date filters never
        // reach this ranking.
        PageData pageData=new PageData();
        pageData.put("pageNum",1);
        pageData.put("pageSize",50);
        ApiUtils.getRequest(Const.systemUserStatisticAdminAuthRankingList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isServerData, ResponseList responseList) {
                super.onSuccess(isServerData, responseList);
                if(responseList!=null){
                    if(200== responseList.getCode()) {
                        List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>() {}.getType());
                        mView.systemUserStatisticAdminAuthRankingListCallback(memberRankingList);
                    }
                    else{
                        MessageBox.show(responseList.getMsg());
                    }
                }
            }
        });
    }
}
