/*
 * Requests township rankings for the township screen and passes the decoded rows to the view. Both
 * methods call ApiUtils.getRequest and treat code 200 as success. Any other code shows the server
 * message with MessageBox, and a null response is dropped silently.
 */
package com.lanvivik.lediaotong.manage.userStatisical;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.List;

import model.MemberRanking;
import model.PageData;

public class UserStatisticalTownshipListPresenter extends BasePresenter<UserStatisticalTownshipListViewInterface> {
    public UserStatisticalTownshipListPresenter(Context context) {
        super(context);
    }

    // 系统统计 二级表管理员查看所有地区会员排行
    public void systemUserStatisticAdminMemberList(String district){
        PageData pairs = new PageData();
        pairs.put("pageNum", 1);
        pairs.put("pageSize", 100);
        pairs.put("district", district);
        ApiUtils.getRequest(Const.systemUserStatisticAdminMemberList, pairs, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isCacheData, ResponseList responseList) {
                super.onSuccess(isCacheData, responseList);

                if (responseList == null) return;
                if (200 == responseList.getCode()){
                    List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>(){}.getType());
                    mView.systemUserStatisticAreaMemberListCallback(memberRankingList);
                }else{
                    MessageBox.show(responseList.getMsg());
                }

            }
        });
    }

    /**
     * Sends the caller's map unchanged, so page size and filters come from the activity. The rows
     * go to systemUserStatisticAdminMemberRankingListCallback.
     */
    public void systemUserStatisticAdminMemberRankingList(PageData pairs){
        ApiUtils.getRequest(Const.systemUserStatisticAreaMemberRankingList, pairs, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isCacheData, ResponseList responseList) {
                super.onSuccess(isCacheData, responseList);

                if (responseList == null) return;
                if (200 == responseList.getCode()){
                    // The TypeToken keeps List<MemberRanking> available to Gson at runtime.
                    List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>(){}.getType());
                    mView.systemUserStatisticAdminMemberRankingListCallback(memberRankingList);
                }else{
                    MessageBox.show(responseList.getMsg());
                }

            }
        });
    }
}
