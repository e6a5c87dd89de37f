/*
 * Sends three member requests for the face verification screen and hands each server Response,
 * unchanged, to the view held by BasePresenter. memberData and faceVerify build their PageData
 * from a member id, while faceVerifyResult posts the caller's PageData as given. Each callback
 * forwards the response whatever isSuc is, so the view has to check the result itself.
 */
package com.lanvivik.lediaotong.manage;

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

    public void memberData(int id) {
        PageData pageData = new PageData();
        pageData.put("memberId", id);
        ApiUtils.postRequest(Const.systemMemberData, pageData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuc, Response request) {
                super.onSuccess(isSuc, request);
                mView.memberDataCallback(request);
            }
        });
    }

    /**
     * The request body is exactly the caller's pageData; no fields are added here.
     */
    public void faceVerifyResult(PageData pageData) {
        ApiUtils.postRequest(Const.systemMemberFaceVerifyResult, pageData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuc, Response request) {
                super.onSuccess(isSuc, request);
                mView.faceVerifyResultCallback(request);
            }
        });
    }

    public void faceVerify(int id) {
        PageData pageData = new PageData();
        pageData.put("memberId", id);
        // The value is fixed, so this call never reports a failed check.
        pageData.put("result", 1); // 验证通过
        ApiUtils.postRequest(Const.systemMemberFaceVerify, pageData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuc, Response request) {
                super.onSuccess(isSuc, request);
                mView.faceVerifyCallback(request);
            }
        });
    }
}
