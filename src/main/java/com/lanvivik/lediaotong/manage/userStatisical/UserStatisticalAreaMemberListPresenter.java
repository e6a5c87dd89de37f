/*
 * Requests one district's statistics for the area member screen and reports each result to the
 * view. Each method builds GET parameters and adds the district only when it is non-empty. The two
 * list calls also fix paging to the first 50 rows. On code 200 the body is parsed into a PageData
 * or a MemberRanking list and handed to the matching view callback. Other codes show the server's
 * message, and a null response is dropped without a callback.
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

import utils.CommFun;

public class UserStatisticalAreaMemberListPresenter extends BasePresenter<UserStatisticalAreaMemberListViewInterface> {

    public UserStatisticalAreaMemberListPresenter(Context context){
        super(context);
    }

    /**
     * 区县概况
     */
    public void systemUserStatisticAreaInfo(String district){
        PageData pageData=new PageData();
        // A district that fails notEmpty is left out, so the request then carries no district key.
        if(CommFun.notEmpty(district)){
            pageData.put("district",district);
        }
        ApiUtils.getRequest(Const.systemUserStatisticAreaInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isServerData, Response response) {
                super.onSuccess(isServerData, response);
                if(response!=null){
                    if(200== response.getCode()) {
                        // This is parsed into a PageData, which the view null-checks before it
                        // reads any counts.
                        PageData pageDataCallBack = (PageData) response.getDataVO(PageData.class);
                        mView.systemUserStatisticAreaInfoCallback(pageDataCallBack);
                    }
                    else{
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 区县、辖区实名注册排行
     */
    public void systemUserStatisticAreaMemberList(String district){
        PageData pageData=new PageData();
        if(CommFun.notEmpty(district)){
            pageData.put("district",district);
        }
        // Only the first page of up to 50 rows is requested; later rows are never fetched here.
        pageData.put("pageNum",1);
        pageData.put("pageSize",50);
        ApiUtils.getRequest(Const.systemUserStatisticAreaMemberList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isServerData, ResponseList responseList) {
                super.onSuccess(isServerData, responseList);
                if(responseList!=null){
                    if(200== responseList.getCode()) {
                        // The TypeToken keeps the generic List<MemberRanking> type for parsing the
                        // rows.
                        List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>() {}.getType());
                        mView.systemUserStatisticAreaMemberListCallback(memberRankingList);
                    }
                    else{
                        MessageBox.show(responseList.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 区县、辖区身份认证排行
     */
    public void systemUserStatisticAreaAuthList(String district){
        // Uses the same parameters as the registration list; only the endpoint and the view
        // callback differ.
        PageData pageData=new PageData();
        if(CommFun.notEmpty(district)){
            pageData.put("district",district);
        }
        pageData.put("pageNum",1);
        pageData.put("pageSize",50);
        ApiUtils.getRequest(Const.systemUserStatisticAreaAuthList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isServerData, ResponseList responseList) {
                super.onSuccess(isServerData, responseList);
                if(responseList!=null){
                    if(200== responseList.getCode()) {
                        List<MemberRanking> memberRankingList = responseList.getRows(new TypeToken<List<MemberRanking>>() {}.getType());
                        mView.systemUserStatisticAreaAuthListCallback(memberRankingList);
                    }
                    else{
                        MessageBox.show(responseList.getMsg());
                    }
                }
            }
        });
    }
}
