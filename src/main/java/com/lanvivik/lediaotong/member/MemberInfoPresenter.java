/*
 * Sends the two member-screen requests and forwards each raw Response to the view unchanged, so
 * all checks happen in the activity. getMyMemberProfile goes through ApiHelper.requestSystem with
 * an ApiUrl path. memberInfo posts through ApiUtils.postRequest with a Const path. Both send an
 * empty PageData.
 */
package com.lanvivik.lediaotong.member;

import android.content.Context;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class MemberInfoPresenter extends BasePresenter<MemberInfoViewInterface> {

    public MemberInfoPresenter(Context context) {
        super(context);
    }

    /**
     * Marked deprecated, so callers get a compiler warning; its reply is the head/body envelope
     * that getMyMemberProfileCallback checks for status 100 and ret 1.
     */
    @Deprecated
    public void getMyMemberProfile(){
        PageData data = new PageData();
        ApiHelper.requestSystem(ApiUrl.getMyMemberProfile, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                mView.getMyMemberProfileCallback(response);
            }
        });
    }

    public void memberInfo(){
        PageData data = new PageData();
        ApiUtils.postRequest(Const.memberInfo, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // Forwarded even when null; memberInfoCallback checks for 200 and a member.
                mView.memberInfoCallback(response);
            }
        });
    }
}
