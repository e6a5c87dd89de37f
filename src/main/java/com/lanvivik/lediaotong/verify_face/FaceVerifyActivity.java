package com.lanvivik.lediaotong.verify_face;

import android.view.View;

import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import enums.FaceVerifyStatusEnum;

import faceservice.FaceService;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

/**
 * 活体认证：the member checks their own face against their real-name data. The server signs the
 * request (memberData), the face service gives a face id and runs the live check, the outcome is
 * reported (faceVerifyResult) and a pass is recorded (faceVerify).
 */
@ContentView(R.layout.activity_face_verify)
public class FaceVerifyActivity extends MVPBaseActivity<FaceVerifyViewInterface, FaceVerifyPresenter> implements FaceVerifyViewInterface {

    private FaceVerifyHandler mHandler;
    private Member mMember;
    private MemberAuth mMemberAuth;
    private String mFaceId;
    private boolean mPassed = false;

    @Override
    protected FaceVerifyPresenter createPresenter() {
        return new FaceVerifyPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("人脸认证");
        mHandler = new FaceVerifyHandler(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        MessageBox.showWaitDialog(this, "正在加载");
        mPresenter.memberInfo();
    }

    @Event(R.id.btn_verify)
    private void btn_verifyClick(View view) {
        if (mMember == null) {
            MessageBox.show("登录状态已过期，请重新登录");
            return;
        }
        if (isVerified()) {
            MessageBox.show("已认证");
            return;
        }
        if (mMemberAuth == null || CommFun.isNullOrEmpty(mMemberAuth.getIdcard())) {
            MessageBox.show("请先完成实名认证");
            return;
        }
        mPassed = false;
        mFaceId = null;
        mHolder.getView(R.id.btn_verify).setEnabled(false);
        MessageBox.showWaitDialog(this, "正在准备人脸认证");
        mPresenter.memberData();
    }

    private boolean isVerified() {
        Integer status = mMember == null ? null : mMember.getFaceVerifyStatus();
        return status != null && status == 1;
    }

    @Override
    public void memberInfoCallback(Response response) {
        MessageBox.hideWaitDialog();
        if (200 == response.getCode()) {
            MemberModel memberModel = response.getDataVO(MemberModel.class);
            if (memberModel != null) {
                mMember = memberModel.getMember();
                mMemberAuth = memberModel.getMemberAuth();
                bindMember();
            }
        } else if (401 == response.getCode()) {
            MessageBox.show("登录已过期，请重新登录！");
        } else {
            MessageBox.show(response.getMsg());
        }
    }

    private void bindMember() {
        if (mMember != null) {
            mHolder.setText(R.id.tv_face_state, FaceVerifyStatusEnum.statusOf(mMember.getFaceVerifyStatus()).getStatusName());
            if (isVerified()) {
                mHolder.setText(R.id.btn_verify, "已认证");
            }
        }
        if (mMemberAuth != null) {
            mHolder.setText(R.id.tv_realname, mMemberAuth.getRealname())
                    .setText(R.id.tv_idcard, mMemberAuth.getIdcard());
        }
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
            mHandler.sendSignError(FaceVerifyHandler.ERROR_DATA, "未获取到认证签名");
            MessageBox.show("未获取到认证签名");
            return;
        }
        mHandler.sendSignSuccess(FaceVerifyHandler.DATA_MODE_GRADE_FACEID, sign);
    }

    /**
     * Asks the face service for a face id, then starts the live check with it.
     */
    public void getFaceId(final String sign) {
        FaceService.getFaceId(sign, mMemberAuth.getRealname(), mMemberAuth.getIdcard(), new FaceService.FaceIdCallback() {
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
            mPresenter.faceVerify();
        } else {
            hideLoading();
            MessageBox.show("人脸认证未通过");
        }
    }

    @Override
    public void faceVerifyCallback(Response response) {
        hideLoading();
        if (response != null && 200 == response.getCode()) {
            MessageBox.show("人脸认证成功");
            finish();
        } else {
            MessageBox.show(response == null ? "网络请求失败" : response.getMsg());
        }
    }
}
