/*
 * Sends the exam screen's four requests to the server and passes each raw Response back to the
 * view. Each method posts its PageData to one Const endpoint through ApiUtils.postRequest. Its
 * callback then forwards the response to the matching ExamViewInterface method, leaving parsing
 * and status checks to the view.
 */
package com.lanvivik.lediaotong.exam;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class ExamPresenter extends BasePresenter<ExamViewInterface> {
    public ExamPresenter(Context mCtx) {
        super(mCtx);
    }
    public void beginExam(PageData param){
        ApiUtils.postRequest(Const.beginExam, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, Response response) {
                // The base callback runs first. The view then gets the response whatever isOk
                // says, so checking the response code is the view's job.
                super.onSuccess(isOk, response);
                mView.beginExamCallback(response);
            }
        });
    }

    public void getExamQuestion(PageData param){
        ApiUtils.postRequest(Const.getExamQuestion, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, Response response) {
                super.onSuccess(isOk, response);
                mView.getExamQuestionCallback(response);
            }
        });
    }

    public void chooseAnswer(PageData param){
        ApiUtils.postRequest(Const.chooseAnswer, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, Response response) {
                super.onSuccess(isOk, response);
                mView.chooseAnswerCallback(response);
            }
        });
    }

    public void submitExam(PageData param){
        ApiUtils.postRequest(Const.submitExam, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, Response response) {
                super.onSuccess(isOk, response);
                mView.submitExamCallback(response);
            }
        });
    }
}
