/*
 * Shows the member detail screen. loadData requests the member record, and memberInfoCallback
 * fills the nickname, the mobile number (in the invitation-code view) and the avatar. A second
 * handler serves the deprecated profile request: it checks a head/body envelope, stores the
 * profile in AppData.memberProfile, and turns the auth and exam states into labels. Tapping the
 * rows opens a nickname dialog, the real-name auth screen or the exam screen.
 */
package com.lanvivik.lediaotong.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import api.Const;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.exam.ExamActivity;

import custom_view.MessageBox;
import custom_view.dialog.EditTextDialog;

import model.AppData;
import model.MemberInfo;
import model.MemberProfile;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.CommFun;

@ContentView(R.layout.activity_user_info)
public class MemberInfoActivity extends MVPBaseActivity<MemberInfoViewInterface, MemberInfoPresenter> implements MemberInfoViewInterface {

    private static final String TAG = "MemberInfoActivity";

    /**
     * Both are set by bindMemberProfile; -1 means no state has been received.
     */
    int mAuthState = -1;
    int mExamState = -1;

    @Override
    protected MemberInfoPresenter createPresenter() {
        return new MemberInfoPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        setFormHead("用户详情");

    }

    @Override
    public void loadData() {
        super.loadData();
        // The reply arrives in memberInfoCallback.
        mPresenter.memberInfo();
    }

    @Override
    public void bindData() {
        super.bindData();
    }

    private void bindMemberInfo(){

        if (AppData.memberInfo != null){
            MemberInfo memberInfo = AppData.memberInfo;

            String username = "设置昵称";
            String mobile = "绑定手机号";

            if (CommFun.notEmpty(memberInfo.getNickname()))
                username = memberInfo.getNickname();


            if (CommFun.notEmpty(memberInfo.getMobile()))
                mobile = memberInfo.getMobile();

            mHolder.setText(R.id.tv_username, username)
                    .setText(R.id.tv_mobile, mobile);


        }
    }

    /**
     * Only a non-null auth state triggers binding; a null exam state is kept as -1 and leaves its
     * label empty.
     */
    private void bindMemberProfile(MemberProfile memberProfile){
        if (memberProfile != null){

            Integer authState = memberProfile.getAuthState();
            Integer examState = memberProfile.getExamState();
            if (authState != null){
                // Codes other than 0, 1 and 2 leave the auth label empty.
                mAuthState = authState;
                mExamState = examState == null ? -1 : examState;

                String authStateStr = "";
                String examStateStr = "";

                switch (mAuthState){
                    case 0:
                        authStateStr = "待认证";
                        break;
                    case 1:
                        authStateStr = "待审核";
                        break;
                    case 2:
                        authStateStr = "已认证";
                        break;
                }

                mHolder.setText(R.id.tv_auth_state, authStateStr);



                // For example, auth 2 and exam 1 show "已认证" and "未通过"; the -1 default matches no
                // case and shows an empty exam label.
                switch (mExamState){
                    case 0:
                        examStateStr = "待考试";
                        break;
                    case 1:
                        examStateStr = "未通过";
                        break;
                    case 2:
                        examStateStr = "已通过";
                        break;
                }

                mHolder.setText(R.id.tv_exam_state, examStateStr);


            }
        }
    }

    @Event(R.id.ll_nickname)
    private void ll_nicknameClick(View v){

        // The dialog title is "设置昵称" and its input hint is "在此输入昵称".
        EditTextDialog dialog = new EditTextDialog(this, "设置昵称","在此输入昵称");
        dialog.setDialogListener(new EditTextDialog.DialogListener() {
            @Override
            public void onOkClick(String value) {
                MessageBox.show(value);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    @Event(R.id.ll_idcard_verifyAsset)
    private void ll_idcard_verifyAssetClick(View v){
        // Opens the real-name verification screen.
        startActivity(new Intent(this, RealnameAuthActivity.class));
    }

    @Event(R.id.ll_exam)
    private void ll_examClick(View v){
        // Opens the exam screen.
        startActivity(new Intent(this, ExamActivity.class));
    }

    @Override
    public void getMyMemberProfileCallback(Response response){
        if (response != null){
            ResponseHead head = response.getHead();
            if (head != null){
                int status = head.getResponse_status();
                String msg = head.getResponse_msg();

                if (status == 100){
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if (body != null){
                        int ret = body.getRet();
                        String msgBody = body.getMsg();

                        if (1 == ret){
                            MemberProfile memberProfile = (MemberProfile) body.getData(MemberProfile.class);
                            // The profile is stored globally before binding, even when it is null;
                            // bindMemberProfile then does nothing.
                            AppData.memberProfile = memberProfile;
                            bindMemberProfile(memberProfile);
                        }
                        else
                            MessageBox.show(msgBody);
                    }
                }
                else
                    MessageBox.show(msg);
            }
        }
    }

    @Override
    public void memberInfoCallback(Response response){
        if (response != null){
            if (200 == response.getCode()){
                // The answer holds the member and its real-name record (MemberModel).
                MemberModel memberModel = response.getDataVO(MemberModel.class);
                // A missing model or member leaves the views unchanged.
                Member memberInfo = memberModel == null ? null : memberModel.getMember();
                if (memberInfo != null){
                    // The mobile number is shown in the invitation-code view.
                    mHolder.setText(R.id.tv_username, memberInfo.getNickname())
                            .setText(R.id.tv_invitation_code, memberInfo.getMobile());

                    String imgUrl = memberInfo.getAvatar();
                    // A non-empty avatar path without "http" is prefixed, so "a.png" becomes
                    // Const.IMGURL_PRE + "a.png"; a null or empty path is never loaded.
                    if (CommFun.notEmpty(imgUrl) && !imgUrl.contains("http"))
                        imgUrl = Const.IMGURL_PRE + imgUrl;
                    if (CommFun.notEmpty(imgUrl))
                        bindImage(imgUrl, (ImageView) mHolder.getView(R.id.img_avatar));
                }
            }
        }
    }


    /**
     * Loads the avatar asynchronously with xUtils as a circle, decoded as RGB_565 at a 200dp
     * square converted to pixels; it does nothing for an empty URL or a missing view.
     */
    private void bindImage(String pic, ImageView image){
        if (!CommFun.notEmpty(pic) || image == null){
            return;
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setConfig(Bitmap.Config.RGB_565)
                .setRadius(10)
                .setCircular(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));

        ImageOptions imageOptions = builder.build();

        x.image().bind(image, pic , imageOptions);
    }
}
