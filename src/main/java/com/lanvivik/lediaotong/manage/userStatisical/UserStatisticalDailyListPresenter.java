/*
 * Sends the three requests behind the daily statistics screen and hands each decoded result to the
 * view. Each method builds its own parameter map and calls ApiUtils.getRequest with an endpoint
 * constant. In the callback, code 200 counts as success and any other code shows the server
 * message with MessageBox. Both ranking requests ask for page 1 with 50 rows, so only the first 50
 * entries reach the view.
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

public class UserStatisticalDailyListPresenter extends BasePresenter<UserStatisticalDailyListViewInterface> {
    public UserStatisticalDailyListPresenter(Context context) {
        super(context);
    }

    // 系统统计地区 二级表管理员查看所有地区数据
    public void systemUserStatisticAdminInfo(){

        PageData pairs = new PageData();
        ApiUtils.getRequest(Const.systemUserStatisticAdminInfo, pairs, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isCacheData, Response response) {
                // The base callback gets the cache flag and the response first. A null response is
                // then dropped without telling the view.
                super.onSuccess(isCacheData, response);

                if (response == null) return;
                if (200 == response.getCode()){
                    // Decodes the data payload into a PageData map that holds the totals.
                    PageData dataObj = response.getDataVO(PageData.class);
                    mView.showSystemUserStatisticAdminInfo(dataObj);
                }else{
                    MessageBox.show(response.getMsg());
                }

            }
        });
    }
    // 系统统计 二级表管理员查看所有地区会员排行
    public void systemUserStatisticAdminMemberList(){
        PageData pairs = new PageData();
        // Page 1 with a size of 50, so only the first 50 ranking rows are fetched and no later
        // page is requested.
        pairs.put("pageNum", 1);
        pairs.put("pageSize", 50);
        ApiUtils.getRequest(Const.systemUserStatisticAdminMemberList, pairs, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isCacheData, ResponseList responseList) {
                super.onSuccess(isCacheData, responseList);

                if (responseList == null) return;
                if (200 == responseList.getCode()){
                    // The anonymous TypeToken subclass keeps the generic type List<MemberRanking>
                    // at runtime, so Gson can decode each row as a MemberRanking.
                    List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>(){}.getType());
                    mView.systemUserStatisticAreaMemberListCallback(memberRankingList);
                }else{
                    MessageBox.show(responseList.getMsg());
                }

            }
        });
    }
    // 系统统计 二级表管理员查看所有地区身份认证用户排行
    public void systemUserStatisticAdminAuthList(){
        PageData pairs = new PageData();
        pairs.put("pageNum", 1);
        pairs.put("pageSize", 50);
        ApiUtils.getRequest(Const.systemUserStatisticAdminAuthList, pairs, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isCacheData, ResponseList responseList) {
                super.onSuccess(isCacheData, responseList);

                if (responseList == null) return;
                if (200 == responseList.getCode()){
                    // Uses the same request shape as the member ranking, but sends it to the
                    // verified-user endpoint and reports the result through the auth callback.
                    List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>(){}.getType());
                    mView.systemUserStatisticAreaAuthListCallback(memberRankingList);
                }else{
                    MessageBox.show(responseList.getMsg());
                }

            }
        });
    }
}
