package com.lanvivik.lediaotong.verify_face;

import api.model.Response;

import base.mvp.BasePresenter;
import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import faceservice.FaceService;

import model.PageData;

import utils.CommFun;

/**
 * The face-service steps of both face screens (the member's own check here, staff checking a member in
 * manage): the server signs the request (memberData), the face service gives a face id for the person's
 * name and ID number and runs the live check, the outcome is reported (faceVerifyResult) and a pass is
 * recorded (faceVerify). Each screen's FaceVerifyHandler calls getFaceId, openCloudFaceService and
 * hideLoading; the screen says whose face it is, which presenter calls to make and how it names the check.
 */
public abstract class BaseFaceVerifyActivity<V, P extends BasePresenter<V>> extends MVPBaseActivity<V, P> {

    /**
     * Set by getFaceId and cleared on each attempt; it is reported with the outcome.
     */
    protected String mFaceId;
    /**
     * Outcome of the last live check; a pass is recorded only when it is true.
     */
    protected boolean mPassed = false;

    /** The name and ID number the face is checked against. */
    protected abstract String getVerifyRealname();

    protected abstract String getVerifyIdcard();

    /** Hands the outcome of memberData to the screen's FaceVerifyHandler. */
    protected abstract void sendSignError(int code, String msg);

    protected abstract void sendSignSuccess(String sign);

    /** The screen's presenter calls: report the live check's outcome; record a pass. */
    protected abstract void faceVerifyResult(PageData pageData);

    protected abstract void faceVerify();

    /** How the screen names the check in its messages (核验 or 认证). */
    protected abstract String getCheckName();

    /** The toast once a pass is recorded. */
    protected abstract String getPassedMessage();

    /** A new attempt: the button waits until it ends; the screen then asks its presenter for memberData. */
    protected void startAttempt() {
        // Cleared so that a face id or pass from an earlier attempt cannot carry over.
        mPassed = false;
        mFaceId = null;
        // Disabled so a second tap cannot start a parallel attempt; hideLoading enables it again.
        mHolder.getView(R.id.btn_verify).setEnabled(false);
        MessageBox.showWaitDialog(this, "正在准备人脸" + getCheckName());
    }

    /**
     * The signed request for the face service; without a sign the attempt stops here.
     * (Both FaceVerifyHandlers use the same error codes, -101 and -100.)
     */
    public void memberDataCallback(Response response) {
        // A null answer is a local failure and is handed on as ERROR_LOCAL.
        if (response == null) {
            sendSignError(FaceVerifyHandler.ERROR_LOCAL, "网络请求失败");
            return;
        }
        if (200 != response.getCode()) {
            // The server's code is passed on as it is.
            sendSignError(response.getCode(), response.getMsg());
            MessageBox.show(response.getMsg());
            return;
        }
        PageData data = response.getDataVO(PageData.class);
        // A 200 without data or sign still ends the attempt, as ERROR_DATA.
        String sign = data == null ? null : data.getString("sign");
        if (CommFun.isNullOrEmpty(sign)) {
            String msg = "未获取到" + getCheckName() + "签名";
            sendSignError(FaceVerifyHandler.ERROR_DATA, msg);
            MessageBox.show(msg);
            return;
        }
        sendSignSuccess(sign);
    }

    /**
     * Asks the face service for a face id for the person's name and ID number, then starts the live
     * check with it.
     */
    public void getFaceId(final String sign) {
        FaceService.getFaceId(sign, getVerifyRealname(), getVerifyIdcard(), new FaceService.FaceIdCallback() {
            @Override
            public void onFaceId(String faceId) {
                // Stored before the live check, which reads mFaceId and reports it.
                mFaceId = faceId;
                openCloudFaceService(sign);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed face id ends the attempt: the dialog goes and the button works again.
                hideLoading();
                MessageBox.show(msg);
            }
        });
    }

    /**
     * Runs the live check and reports its outcome, pass or not, to the server.
     */
    public void openCloudFaceService(String sign) {
        FaceService.startVerify(mFaceId, sign, new FaceService.VerifyCallback() {
            @Override
            public void onResult(boolean passed, String msg) {
                // Kept so faceVerifyResultCallback knows whether to record a pass; the outcome is
                // reported either way.
                mPassed = passed;
                mHolder.setText(R.id.tv_msg, msg);
                PageData pageData = new PageData();
                pageData.put("faceId", mFaceId);
                // 1 for a pass, 0 otherwise.
                pageData.put("result", passed ? 1 : 0);
                pageData.put("msg", msg);
                faceVerifyResult(pageData);
            }
        });
    }

    public void hideLoading() {
        MessageBox.hideWaitDialog();
        mHolder.getView(R.id.btn_verify).setEnabled(true);
    }

    public void faceVerifyResultCallback(Response response) {
        // If the report fails, no pass is recorded, even when the check passed.
        if (response == null || 200 != response.getCode()) {
            hideLoading();
            MessageBox.show(response == null ? "网络请求失败" : response.getMsg());
            return;
        }
        if (mPassed) {
            // The dialog stays up and the button disabled until faceVerifyCallback.
            faceVerify();
        } else {
            hideLoading();
            MessageBox.show("人脸" + getCheckName() + "未通过");
        }
    }

    public void faceVerifyCallback(Response response) {
        // The last step: the attempt ends here whatever the answer, and the screen closes only on
        // success.
        hideLoading();
        if (response != null && 200 == response.getCode()) {
            MessageBox.show(getPassedMessage());
            finish();
        } else {
            MessageBox.show(response == null ? "网络请求失败" : response.getMsg());
        }
    }
}
