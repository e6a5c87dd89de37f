/*
 * Sends each of the screen's network requests through ApiUtils.postRequest and hands the parsed
 * reply to the matching view callback. List endpoints use the String callback, parse it with
 * JsonConvertor into a ResponseList and extract a typed list through a Gson TypeToken.
 * Single-object endpoints use the Response callback. Each request body is an empty PageData except
 * articleInfo's, which carries the id, and on list endpoints a reply that parses to null or lacks
 * data or list produces no callback, so the view keeps its previous state.
 */
package com.lanvivik.lediaotong.association;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Article;
import api.model.MemberCard;
import api.model.MemberCardVipCode;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.Task;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class MemberBenefitsPresenter extends BasePresenter<MemberBenefitsViewInterface> {
    public MemberBenefitsPresenter(Context context) {
        super(context);
    }

    /**
     * Forwards the parsed reply even when it is null or carries an error code; memberInfoCallback
     * decides what 200 and 401 mean.
     */
    public void memberInfo() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);

                Response response = JsonConvertor.fromJson(result, Response.class);
                mView.memberInfoCallback(response);
            }
        });
    }

    /**
     * Only a non-null list reaches the view, so memberCardListCallback may get an empty list from
     * here but never null.
     */
    public void memberCardList() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberCardList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);

                ResponseList responseList = JsonConvertor.fromJson(result, ResponseList.class);
                if (responseList!=null){
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        // The anonymous TypeToken subclass keeps the generic element type
                        // List<MemberCard> available at runtime for the list conversion.
                        List<MemberCard> list = (List<MemberCard>) responseData.getList(new TypeToken<List<MemberCard>>() {
                        }.getType());

                        if (list!=null){
                            mView.memberCardListCallback(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only a 200 reply, with its data converted to Article, reaches bindArticle; any other code
     * produces no callback.
     */
    public void articleInfo(int id) {
        PageData pageData = new PageData();
        pageData.put("id", id);
        ApiUtils.postRequest(Const.articleInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);

                if (response != null) {
                    if (200 == response.getCode()) {
                        Article article = response.getDataVO(Article.class);
                        mView.bindArticle(article);
                    }
                }
            }
        });
    }

    /**
     * Called from binMember for VIP members and again after a successful take, so the task button
     * follows the latest server status.
     */
    public void taskvipTaskInfo() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.taskvipTaskInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);

                if (response != null) {
                    if (200 == response.getCode()) {
                        Task task = response.getDataVO(Task.class);
                        mView.taskvipTaskInfoCallback(task);
                    }
                }
            }
        });
    }

    /**
     * Passes any non-null reply through; the view checks for 200 before refreshing the task.
     */
    public void taskVipTake() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.taskVipTake, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);

                if (response != null) {
                    mView.taskVipTakeCallback(response);
                }
            }
        });
    }

    /**
     * Called after member info loads and after each claim attempt; memberCardVipCodeListCallback
     * keeps only the first entry.
     */
    public void getMemberCardVipCodeList() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberCardVipCodeGetMemberCardVipCodeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);

                ResponseList responseList = JsonConvertor.fromJson(result, ResponseList.class);
                if (responseList!=null){
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        List<MemberCardVipCode> list = (List<MemberCardVipCode>) responseData.getList(new TypeToken<List<MemberCardVipCode>>() {
                        }.getType());

                        if (list!=null){
                            mView.memberCardVipCodeListCallback(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * The reply is forwarded even when null; receiveVipCodeCallback checks for that itself.
     */
    public void receiveVipCode() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberCardVipCodeReceiveVipCode, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.receiveVipCodeCallback(response);
            }
        });
    }
}
