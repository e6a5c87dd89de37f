/*
 * Requests one page of invited members and parses the raw JSON reply itself into ResponseList. It
 * passes the page data's total to showInviteCount. It then converts the list part to List<Member>
 * with a Gson TypeToken and always finishes with memberSpreadListCallback.
 */
package com.lanvivik.lediaotong.member;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class InviteMemberListPresenter extends BasePresenter<InviteMemberListViewInterface> {

    private static final String TAG = "MemberListPresenter";

    public InviteMemberListPresenter(Context context) {
        super(context);
    }

    public void memberSpreadList(PageData data){
        ApiUtils.postRequest(Const.memberSpreadList, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String result) {
                super.onSuccess(isSuccess, result);
                // The full raw reply is written to the debug log.
                Log.d(TAG, "onSuccess: " + result);

                ResponseList body = (ResponseList) JsonConvertor.fromJson(result, ResponseList.class);
                List<Member> memberList = new ArrayList<Member>();
                if (body != null){
                    ResponseData list = body.getData();
                    if (list != null){

                        int total = list.getTotal();
                        // The total is reported on every reply, before the rows are delivered.
                        mView.showInviteCount(total);

                        // The anonymous TypeToken subclass keeps the generic type List<Member> at
                        // runtime; without it, erasure would leave Gson unable to build Member
                        // objects.
                        memberList = (List<Member>) list.getList(new TypeToken<List<Member>>(){}.getType());
                    }
                }
                // A missing body or data object still gets a callback with an empty list, so the
                // wait dialog is closed.
                mView.memberSpreadListCallback(memberList);
            }
        });
    }
}
