/*
 * Loads the member's data, shows their face check state and real-name details, and starts a face
 * check from the button. memberInfoCallback fills mMember and mMemberAuth. btn_verifyClick checks
 * both, then calls startAttempt and asks the presenter for memberData. The base class hands that
 * answer to this screen's FaceVerifyHandler through sendSignError or sendSignSuccess. The hooks at
 * the end route each base-class step to FaceVerifyPresenter.
 */
package com.lanvivik.lediaotong.verify_face;

import android.view.View;

import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.Response;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import enums.FaceVerifyStatusEnum;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

/**
 * 活体认证：the member checks their own face against their real-name data; the face-service steps are
 * BaseFaceVerifyActivity's.
 */
@ContentView(R.layout.activity_face_verify)
public class FaceVerifyActivity extends BaseFaceVerifyActivity<FaceVerifyViewInterface, FaceVerifyPresenter> implements FaceVerifyViewInterface {

    /**
     * Created in initView; it receives the sign outcome and drives the face service steps.
     */
    private FaceVerifyHandler mHandler;
    /**
     * Null until memberInfoCallback gets a 200 answer that carries a member.
     */
    private Member mMember;
    private MemberAuth mMemberAuth;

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
        // A member who is already verified gets a message, and no new attempt is started.
        if (isVerified()) {
            MessageBox.show("已认证");
            return;
        }
        // This check ensures mMemberAuth is set before getVerifyRealname and getVerifyIdcard read
        // it.
        if (mMemberAuth == null || CommFun.isNullOrEmpty(mMemberAuth.getIdcard())) {
            MessageBox.show("请先完成实名认证");
            return;
        }
        // startAttempt comes first because it clears the previous outcome and disables the button
        // before the request goes out.
        startAttempt();
        mPresenter.memberData();
    }

    private boolean isVerified() {
        Integer status = mMember == null ? null : mMember.getFaceVerifyStatus();
        // Only status 1 counts as verified; null or any other value does not.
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
            // The 401 case only shows a message; mMember stays null, so a later button tap asks
            // the member to log in again.
            MessageBox.show("登录已过期，请重新登录！");
        } else {
            MessageBox.show(response.getMsg());
        }
    }

    private void bindMember() {
        if (mMember != null) {
            // The state label comes from FaceVerifyStatusEnum for whatever status the member has.
            mHolder.setText(R.id.tv_face_state, FaceVerifyStatusEnum.statusOf(mMember.getFaceVerifyStatus()).getStatusName());
            if (isVerified()) {
                // Only the label changes here; btn_verifyClick itself refuses a second check.
                mHolder.setText(R.id.btn_verify, "已认证");
            }
        }
        if (mMemberAuth != null) {
            mHolder.setText(R.id.tv_realname, mMemberAuth.getRealname())
                    .setText(R.id.tv_idcard, mMemberAuth.getIdcard());
        }
    }

    @Override
    protected String getVerifyRealname() {
        // Reached only after the button's checks, which ensure mMemberAuth is not null.
        return mMemberAuth.getRealname();
    }

    @Override
    protected String getVerifyIdcard() {
        return mMemberAuth.getIdcard();
    }

    @Override
    protected void sendSignError(int code, String msg) {
        mHandler.sendSignError(code, msg);
    }

    @Override
    protected void sendSignSuccess(String sign) {
        // This screen always passes DATA_MODE_GRADE_FACEID together with the sign.
        mHandler.sendSignSuccess(FaceVerifyHandler.DATA_MODE_GRADE_FACEID, sign);
    }

    @Override
    protected void faceVerifyResult(PageData pageData) {
        mPresenter.faceVerifyResult(pageData);
    }

    @Override
    protected void faceVerify() {
        mPresenter.faceVerify();
    }

    @Override
    protected String getCheckName() {
        // Produces messages such as "正在准备人脸认证" and "人脸认证未通过" in the base class.
        return "认证";
    }

    @Override
    protected String getPassedMessage() {
        return "人脸认证成功";
    }
}
