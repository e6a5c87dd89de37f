/*
 * Shows the signed-in member's invitation screen: loadData asks the presenter for the member
 * record, and bindData also requests the spread code and invite count, but only when AppData holds
 * a member. Each reply comes back through a view-interface callback that writes into views through
 * mHolder. The spread code is turned into a link with a format template read from the shared
 * preference "app.spread_url". That link is drawn as a QR code and is what the copy button puts on
 * the clipboard. Tapping the invite row opens InviteMemberListActivity.
 */
package com.lanvivik.lediaotong.member;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import api.Const;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;
import custom_view.qrcode.CanvasRQ;

import model.AppData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_invitation_code)
public class InvitationCodeActivity extends MVPBaseActivity<InvitationCodeViewInterface, InvitationCodePresenter> implements InvitationCodeViewInterface {

    private static final String TAG = "MemberInfoActivity";

    /**
     * Last auth status written by bindMemberAuth; -1 means no status has arrived yet.
     */
    int mAuthState = -1;
    int mExamState = -1;

    @Override
    protected InvitationCodePresenter createPresenter() {
        return new InvitationCodePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        setFormHead("我的邀请码");

        Intent intent = getIntent();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The reply arrives in memberInfoCallback, which binds the nickname, avatar and auth
        // details.
        mPresenter.memberInfo();
    }

    @Override
    public void bindData() {
        super.bindData();

        // Without a member in AppData no spread requests are sent, so the code and count views
        // keep their layout text.
        if (AppData.getMember() != null){
            mPresenter.memberSpreadCode();
            mPresenter.memberSpreadCount();
        }
    }



    @Override
    public void memberSpreadCodeCallback(String spreadCode) {
        // The bare code is shown even if the link template later yields nothing.
        mHolder.setText(R.id.tv_spreadCode, spreadCode);

        // the stored template takes the spread code as its format argument
        String spreadUrl = String.format(CommFunAndroid.getSharedPreferences("app.spread_url"), spreadCode);

        // The button label, link text and QR image change only when the formatted link is
        // non-empty; a template such as "code=%s" with code "AB12" gives "code=AB12".
        if (CommFun.notEmpty(spreadUrl)){
            mHolder.setText(R.id.btn_copyCode, "复制邀请链接");
            mHolder.setText(R.id.tv_qrcode, spreadUrl);

            CanvasRQ imgQrCode = mHolder.getView(R.id.img_qr_code);
            // The QR view is optional, so a layout without it still gets the text updates.
            if (imgQrCode != null){
                imgQrCode.setUrl(spreadUrl);
            }
        }
    }

    @Override
    public void memberSpreadCountCallback(int count) {
        // The count gets a " 人" suffix, so 3 shows as "3 人".
        mHolder.setText(R.id.tv_count, count + " 人");
    }


    @Event(R.id.btn_copyCode)
    private void btn_copyCodeClick(View v){
        // The code is read back from the text view rather than a field, so the copy uses whatever
        // memberSpreadCodeCallback last displayed.
        String spreadCode = mHolder.getViewText(R.id.tv_spreadCode);
        if (CommFun.notEmpty(spreadCode)){

            String spreadUrl = String.format(CommFunAndroid.getSharedPreferences("app.spread_url"), spreadCode);
            // If the template gives an empty link, the bare code is copied instead.
            spreadUrl = CommFun.notEmpty(spreadUrl) ? spreadUrl : spreadCode;

            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", spreadUrl));
            MessageBox.show("复制成功");
        }
        else {
            // Reached when the code view is empty, for example before the spread-code reply has
            // arrived.
            MessageBox.show("没有获取到邀请码");
        }
    }

    @Event(R.id.ll_invite_member)
    private void ll_invite_memberClick(View v){
        startActivity(new Intent(this, InviteMemberListActivity.class));
    }



    @Override
    public void memberInfoCallback(Response response){
        if (response != null){
            // Only a 200 reply with a MemberModel that holds a non-null Member is bound; every
            // other reply is ignored without a message.
            if (200 == response.getCode()){
                MemberModel memberModel = (MemberModel) response.getDataVO(MemberModel.class);
                if (memberModel != null){
                    Member member = memberModel.getMember();
                    // Returning here also skips the auth binding, even if an auth record is
                    // present.
                    if (member == null)
                        return;
                    MemberAuth memberAuth = memberModel.getMemberAuth();

                    bindMember(member);
                    // The auth record may be null; bindMemberAuth then does nothing.
                    bindMemberAuth(memberAuth);
                }
            }
        }
    }

    private void bindMember(Member member){
        if (member != null){
            String name = member.getNickname();
            // The mobile number is what fills the invitation-code view.
            String invitationCode = member.getMobile();

            mHolder.setText(R.id.tv_nickname, name)
                    .setText(R.id.tv_invitation_code, invitationCode);

            String imgUrl = member.getAvatar();
            // A path without "http" is treated as relative and prefixed, so "a.png" becomes
            // Const.IMGURL_PRE + "a.png"; full URLs pass through unchanged.
            if (imgUrl != null && !imgUrl.contains("http")){
                imgUrl = Const.IMGURL_PRE + imgUrl;
            }

            if (CommFun.notEmpty(imgUrl))
                bindImage(imgUrl, (ImageView) mHolder.getView(R.id.img_avatar));
        }
    }

    private void bindMemberAuth(MemberAuth memberAuth){
        if (memberAuth != null){
            Integer status = memberAuth.getStatus();
            if (status != null){
                // Any status is stored, but only 0, 1 and 2 have labels; other values set the
                // label to an empty string.
                mAuthState = status;
                String authState = "";

                switch (mAuthState){
                    case 0:
                        authState = "待认证";
                        break;
                    case 1:
                        authState = "待审核";
                        break;
                    case 2:
                        authState = "已认证";
                        break;
                }

                mHolder.setText(R.id.tv_auth_state, authState);

                // Gender 1 shows the male icon; any other value shows the female icon.
                if (1 == memberAuth.getGender()){
                    mHolder.setImageResource(R.id.img_gender, R.mipmap.icon_male);
                }
                else {
                    mHolder.setImageResource(R.id.img_gender, R.mipmap.icon_female);
                }

                mHolder.setText(R.id.tv_province, memberAuth.getProvince());
            }
        }
    }


    private void bindImage(String pic, ImageView image){
        if (!CommFun.notEmpty(pic) || image == null){
            return;
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The avatar is decoded as RGB_565 (2 bytes per pixel instead of 4), cropped to a circle,
        // and sized to a 200dp square converted to pixels.
        builder.setConfig(Bitmap.Config.RGB_565)
                .setRadius(10)
                .setCircular(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));

        ImageOptions imageOptions = builder.build();

        // xUtils loads the image asynchronously and sets it on the view when it is ready.
        x.image().bind(image, pic , imageOptions);
    }

}
