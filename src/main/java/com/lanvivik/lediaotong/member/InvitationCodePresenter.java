/*
 * Sends the three requests behind the invitation screen, each a POST through ApiUtils.postRequest
 * with an empty PageData. memberInfo hands the raw Response to the view unchecked. The spread-code
 * and spread-count requests act only on a 200 reply with non-null data, turning it into a string
 * or an int before calling the view. Any other reply is dropped, so the view is not called. Only
 * the onSuccess path is overridden.
 */
package com.lanvivik.lediaotong.member;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

import utils.CommFun;

public class InvitationCodePresenter extends BasePresenter<InvitationCodeViewInterface> {

    public InvitationCodePresenter(Context context) {
        super(context);
    }

    public void memberInfo(){
        // No parameters are sent with this request.
        PageData data = new PageData();
        ApiUtils.postRequest(Const.memberInfo, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // The response is forwarded as is, even when null; memberInfoCallback does all the
                // checks.
                mView.memberInfoCallback(response);
            }
        });
    }

    public void memberSpreadCode(){
        PageData data = new PageData();
        ApiUtils.postRequest(Const.memberSpreadCode, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null){
                    if (200 == response.getCode()){
                        Object dataJson = response.getData();
                        if (dataJson != null){
                            // The code is the string form of the data field.
                            String spreadCode = dataJson.toString();

                            mView.memberSpreadCodeCallback(spreadCode);
                        }
                    }
                }
            }
        });
    }

    public void memberSpreadCount(){
        PageData data = new PageData();
        ApiUtils.postRequest(Const.memberSpreadCount, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null){
                    if (200 == response.getCode()){
                        Object dataJson = response.getData();
                        if (dataJson != null){
                            String dataStr = dataJson.toString();
                            // The count is converted with 0 as the fallback value, and that int is
                            // passed to the view.
                            int spreadCount = CommFun.toInt32(dataJson, 0);

                            mView.memberSpreadCountCallback(spreadCount);
                        }
                    }
                }
            }
        });
    }
}
