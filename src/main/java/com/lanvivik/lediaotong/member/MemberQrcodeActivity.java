/*
 * Shows the member's personal QR code page. loadData asks the presenter for member info, and
 * memberInfoCallback binds the views only when the response code is 200. The parsed MemberModel is
 * kept in a field so bindMember can later read its MemberAuth, which supplies the auth state, QR
 * code text, gender and province. A member whose auth rule status is not positive is sent to
 * AnglingPromiseActivity instead, and no views are bound. The avatar is loaded through the xUtils
 * image loader as a circular image.
 */
package com.lanvivik.lediaotong.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import api.Const;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.protocol.AnglingPromiseActivity;

import custom_view.qrcode.CanvasRQ;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_member_qrcode)
public class MemberQrcodeActivity extends MVPBaseActivity<MemberInfoViewInterface,MemberInfoPresenter>implements MemberInfoViewInterface {

    private static final String TAG = "MemberInfoActivity";
    MemberModel mMemberModel;
    /**
     * Holds the last status read from MemberAuth, and stays -1 until one is bound.
     */
    int mAuthState = -1;
    int mExamState = -1;


    @Override
    protected MemberInfoPresenter createPresenter() {
        return new MemberInfoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void initView() {
        super.initView();
        setFormHead("我的二维码");
    }

    @Override
    public void loadData() {
        super.loadData();

        // The result arrives asynchronously through memberInfoCallback. getMyMemberProfileCallback
        // is left empty in this class.
        mPresenter.memberInfo();
    }

    @Override
    public void bindData() {
        super.bindData();

    }

    @Override
    public void getMyMemberProfileCallback(Response response) {

    }
    @Override
    public void memberInfoCallback(Response response) {
        if (response != null) {
            if (200 == response.getCode()) {
                    // The model is stored before binding because bindMember reads its MemberAuth
                    // afterwards. A null, non-200 or memberless response leaves the screen
                    // unchanged.
                    mMemberModel = response.getDataVO(MemberModel.class) ;
                if (mMemberModel != null) {
                    Member member = mMemberModel.getMember();
                    if (member == null) {
                        return;
                    }
                    bindMember(member);
                }
            }
        }
    }


    /**
     * 绑定会员基本信息
     */
    private void bindMember(Member member) {
        if (member != null) {
           // A status of 0 or below, including 0, skips all binding and opens the promise screen.
           if (member.getAuthRuleStatus()>0){
               // The tip text comes from the shared preference key "app.qrcode_tip". When that
               // value is empty, the built-in default text is used.
               String val = CommFunAndroid.getSharedPreferences("app.qrcode_tip");
               if(!CommFun.notEmpty(val)){
                   val="已实名登记，个人专属垂钓码";
               }
               mHolder.setText(R.id.tv_qrcode_tip,val);
                // The invitation-code view shows the member's mobile number.
                mHolder.setText(R.id.tv_nickname,member.getNickname())
                        .setText(R.id.tv_invitation_code,member.getMobile()) ;
                //头像
               String avatar = member.getAvatar();
               // Any avatar value containing "http" anywhere is used as it is. A relative one gets
               // the prefix, so "a/b.png" becomes Const.IMGURL_PRE + "a/b.png".
               if (avatar != null && !avatar.contains("http")){
                   avatar=Const.IMGURL_PRE+avatar;
               }
               if (CommFun.notEmpty(avatar)){
                   bindImage(avatar,mHolder.getView(R.id.img_avatar));
               }

               // Auth details come from the stored model rather than from the member argument.
               if (mMemberModel!=null){
                   bindMemberAuth(mMemberModel.getMemberAuth());
               }
            }else{
               //未实名登记
               Intent i=new Intent(this,AnglingPromiseActivity.class);
               startActivity(i);
           }


        }
    }

    /**
     * 绑定认证信息
     */
    private void bindMemberAuth(MemberAuth item){
        if (item!=null){
            Integer s = item.getStatus();
            // A null status returns early, so the auth tip, QR code, gender and province all stay
            // unbound.
            if (s==null){
               return;
            }
            mAuthState =s;
            String authTip="";
            // Status values outside 0 to 2 leave the tip empty, while mAuthState still records the
            // value.
            switch (mAuthState){
                case 0:
                    authTip="待认证";
                    break;
                case 1:
                    authTip="待审核";
                    break;
                case 2:
                    authTip="已认证";
                    break;
            }
            mHolder.setText(R.id.tv_auth_state,authTip);
            //二维码
            String qrcodeText = item.getQrcodeText();
            if (CommFun.notEmpty(qrcodeText)){
                mHolder.setText(R.id.tv_qrcode,qrcodeText);
                // The QR image is a CanvasRQ that draws from the text passed to setUrl. It is made
                // visible only when the text is non-empty.
                CanvasRQ imgQrCode =mHolder.getView(R.id.img_qr_code);
                mHolder.setVisibility_VISIBLE(R.id.img_qr_code);
                if (imgQrCode!=null){
                    imgQrCode.setUrl(qrcodeText);
                }
            }



            //性别
            if (1==item.getGender()){
                mHolder.setImageResource(R.id.img_gender,R.mipmap.icon_male);
            }
            else {
                mHolder.setImageResource(R.id.img_gender,R.mipmap.icon_female);
            }

            //省份
            mHolder.setText(R.id.tv_province,item.getProvince());
        }
    }








    /**
     * 绑定图片
     */
    private void bindImage(String url, ImageView iv){
        // Returns silently on an empty URL or a missing view, so a layout without img_avatar just
        // skips the avatar.
        if (!CommFun.notEmpty(url)){
            return;
        }
        if (iv==null){
            return;
        }
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The image is decoded as RGB_565, cropped to a circle and sized at 200dp square, with
        // memory caching on so repeat loads can reuse the bitmap.
        ImageOptions imageOptions= new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setRadius(10)
                .setCircular(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
                .build();
        x.image().bind(iv,url,imageOptions);
    }




}
