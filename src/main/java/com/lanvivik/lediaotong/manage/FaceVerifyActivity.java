package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.view.View;

import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import faceservice.FaceService;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

/**
 * 人脸核验：staff check that the angler in front of them is the member on file (extras memberId,
 * realname, idcard). The server signs the request (memberData), the face service gives a face id
 * and runs the live check, the outcome is reported (faceVerifyResult) and a pass is recorded
 * (faceVerify).
 */
@ContentView(R.layout.activity_manage_face_verify)
public class FaceVerifyActivity extends MVPBaseActivity<FaceVerifyViewInterface, FaceVerifyPresenter> implements FaceVerifyViewInterface {

    private FaceVerifyHandler mHandler;
    private int mMemberId = 0;
    private String mRealname = "";
    private String mIdcard = "";
    private String mFaceId;
    private boolean mPassed = false;

    @Override
    protected FaceVerifyPresenter createPresenter() {
        return new FaceVerifyPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("人脸核验");
        mHandler = new FaceVerifyHandler(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        mMemberId = intent.getIntExtra("memberId", 0);
        mRealname = intent.getStringExtra("realname");
        mIdcard = intent.getStringExtra("idcard");
        mHolder.setText(R.id.tv_realname, mRealname)
                .setText(R.id.tv_idcard, mIdcard);
    }

    @Event(R.id.btn_verify)
    private void btn_verifyClick(View view) {
        if (mMemberId == 0) {
            MessageBox.show("未获取到用户信息");
            return;
        }
        // The profile screens pass "未实名" when the member has no real-name data
        if (isNotRealname(mRealname) || isNotRealname(mIdcard)) {
            MessageBox.show("该用户未实名，无法核验");
            return;
        }
        mPassed = false;
        mFaceId = null;
        mHolder.getView(R.id.btn_verify).setEnabled(false);
        MessageBox.showWaitDialog(this, "正在准备人脸核验");
        mPresenter.memberData(mMemberId);
    }

    private boolean isNotRealname(String text) {
        return CommFun.isNullOrEmpty(text) || "未实名".equals(text);
    }

    /**
     * The signed request for the face service; without a sign the attempt stops here.
     */
    @Override
    public void memberDataCallback(Response response) {
        if (response == null) {
            mHandler.sendSignError(FaceVerifyHandler.ERROR_LOCAL, "网络请求失败");
            return;
        }
        if (200 != response.getCode()) {
            mHandler.sendSignError(response.getCode(), response.getMsg());
            MessageBox.show(response.getMsg());
            return;
        }
        PageData data = response.getDataVO(PageData.class);
        String sign = data == null ? null : data.getString("sign");
        if (CommFun.isNullOrEmpty(sign)) {
            mHandler.sendSignError(FaceVerifyHandler.ERROR_DATA, "未获取到核验签名");
            MessageBox.show("未获取到核验签名");
            return;
        }
        mHandler.sendSignSuccess(FaceVerifyHandler.DATA_MODE_GRADE_FACEID, sign);
    }

    /**
     * Asks the face service for a face id for the member's name and ID number, then starts the
     * live check with it.
     */
    public void getFaceId(final String sign) {
        FaceService.getFaceId(sign, mRealname, mIdcard, new FaceService.FaceIdCallback() {
            @Override
            public void onFaceId(String faceId) {
                mFaceId = faceId;
                openCloudFaceService(sign);
            }

            @Override
            public void onError(int code, String msg) {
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
                mPassed = passed;
                mHolder.setText(R.id.tv_msg, msg);
                PageData pageData = new PageData();
                pageData.put("memberId", mMemberId);
                pageData.put("faceId", mFaceId);
                pageData.put("result", passed ? 1 : 0);
                pageData.put("msg", msg);
                mPresenter.faceVerifyResult(pageData);
            }
        });
    }

    public void hideLoading() {
        MessageBox.hideWaitDialog();
        mHolder.getView(R.id.btn_verify).setEnabled(true);
    }

    @Override
    public void faceVerifyResultCallback(Response response) {
        if (response == null || 200 != response.getCode()) {
            hideLoading();
            MessageBox.show(response == null ? "网络请求失败" : response.getMsg());
            return;
        }
        if (mPassed) {
            mPresenter.faceVerify(mMemberId);
        } else {
            hideLoading();
            MessageBox.show("人脸核验未通过");
        }
    }

    @Override
    public void faceVerifyCallback(Response response) {
        hideLoading();
        if (response != null && 200 == response.getCode()) {
            MessageBox.show("人脸核验通过");
            finish();
        } else {
            MessageBox.show(response == null ? "网络请求失败" : response.getMsg());
        }
    }
}
