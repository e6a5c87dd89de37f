/*
 * Sends the face-verification API requests and hands each server response to the attached view
 * through FaceVerifyViewInterface. Each public method posts a PageData body to a Const endpoint
 * with ApiUtils.postRequest. Its callback calls the base onSuccess first and then passes the
 * response to the matching view callback.
 */
package com.lanvivik.lediaotong.verify_face;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class FaceVerifyPresenter extends BasePresenter<FaceVerifyViewInterface> {

    public FaceVerifyPresenter(Context context) {
        super(context);
    }

    /**
     * 会员信息
     */
    public void memberInfo() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // Only this request drops a null response; the other three forward it unchanged,
                // so their view callbacks must accept null.
                if (response != null) {
                    mView.memberInfoCallback(response);
                }
            }
        });
    }

    /**
     * 会员数据
     */
    public void memberData() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberData, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.memberDataCallback(response);
            }
        });
    }

    /**
     * 人脸识别结果提交
     */
    public void faceVerifyResult(PageData page) {
        // The request body comes from the caller rather than being built here.
        ApiUtils.postRequest(Const.memberFaceVerifyResult, page, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.faceVerifyResultCallback(response);
            }
        });
    }

    public void faceVerify() {
        PageData pageData = new PageData();
        // The request always carries result set to 1 and sends no other field.
        pageData.put("result", 1);
        ApiUtils.postRequest(Const.memberFaceVerify, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.faceVerifyCallback(response);
            }
        });
    }
}
