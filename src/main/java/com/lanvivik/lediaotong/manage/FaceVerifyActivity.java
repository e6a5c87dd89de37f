/*
 * Lets staff check a member's face against the real name and ID number on file. initData reads the
 * member id, name and ID number from the intent and shows them. The verify button checks that the
 * data is usable, then starts an attempt and asks the presenter for the member's data. The
 * overridden BaseFaceVerifyActivity hooks supply the identity, pass sign results to
 * FaceVerifyHandler, and hand the outcome to the presenter tagged with the member id.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.view.View;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.verify_face.BaseFaceVerifyActivity;

import custom_view.MessageBox;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

/**
 * 人脸核验：staff check that the angler in front of them is the member on file (extras memberId,
 * realname, idcard); the face-service steps are BaseFaceVerifyActivity's.
 */
@ContentView(R.layout.activity_manage_face_verify)
public class FaceVerifyActivity extends BaseFaceVerifyActivity<FaceVerifyViewInterface, FaceVerifyPresenter> implements FaceVerifyViewInterface {

    /**
     * Created in initView; sendSignError and sendSignSuccess use it, so they rely on initView
     * having run first.
     */
    private FaceVerifyHandler mHandler;
    /**
     * 0 doubles as "no member": it is the default when the extra is missing, and the verify button
     * refuses to go on while it is 0.
     */
    private int mMemberId = 0;
    private String mRealname = "";
    private String mIdcard = "";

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
        // getStringExtra returns null for a missing extra, which replaces the "" default, so this
        // can leave null here.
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
        startAttempt();
        mPresenter.memberData(mMemberId);
    }

    private boolean isNotRealname(String text) {
        // True for null or empty text and for the "未实名" marker. For example, a name "张三" with
        // idcard "未实名" still blocks the check.
        return CommFun.isNullOrEmpty(text) || "未实名".equals(text);
    }

    @Override
    protected String getVerifyRealname() {
        return mRealname;
    }

    @Override
    protected String getVerifyIdcard() {
        return mIdcard;
    }

    @Override
    protected void sendSignError(int code, String msg) {
        mHandler.sendSignError(code, msg);
    }

    @Override
    protected void sendSignSuccess(String sign) {
        // The sign is always sent in the DATA_MODE_GRADE_FACEID mode.
        mHandler.sendSignSuccess(FaceVerifyHandler.DATA_MODE_GRADE_FACEID, sign);
    }

    /** The outcome goes with the member checked. */
    @Override
    protected void faceVerifyResult(PageData pageData) {
        // Adds the member id to the map it was given before passing that same map to the
        // presenter.
        pageData.put("memberId", mMemberId);
        mPresenter.faceVerifyResult(pageData);
    }

    @Override
    protected void faceVerify() {
        mPresenter.faceVerify(mMemberId);
    }

    @Override
    protected String getCheckName() {
        return "核验";
    }

    @Override
    protected String getPassedMessage() {
        return "人脸核验通过";
    }
}
