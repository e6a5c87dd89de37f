/*
 * Shows one member's profile to an inspector, loaded either by member id or by scanned QR code
 * text. It also links to that member's inspection records, published content, face verification
 * and a new inspection. Both lookups post to the server and pass the response to bindMeberMode.
 * That method stores the member, stops for a logged-out viewer or a self-lookup, fills the profile
 * fields and images, then requests the member's inspection list. checkReportList scans that list
 * and shows a dialog when a record outside the 优秀钓友 category falls within the last three months.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberInspect;
import api.model.MemberModel;
import api.model.Response;
import api.model.ResponseList;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.manage.content.ContentListActivity;
import com.lanvivik.lediaotong.manage.memberInspect.MemberInspectAddActivity;
import com.lanvivik.lediaotong.manage.memberInspect.MemberMemberInspectListActivity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.CommFun;
import utils.JsonConvertor;

/**
 * 用户资料
 */
@ContentView(R.layout.activity_manage_member_info)
public class MemberInfoActivity extends BaseActivity {

    private static final String TAG = "MemberProfileInfoActivi";

    /**
     * Set by bindMeberMode from the lookup response and null until a lookup succeeds; the click
     * handlers read it for the member id.
     */
    Member mMember;
    /**
     * Whole lookup result, kept so onPunish can forward it as JSON.
     */
    MemberModel memberModel;

    /**
     * Filled from the launching intent; getStringExtra returns null when the extra is absent,
     * replacing this empty default.
     */
    String mQrcode = "";
    String mLocation = "";

    @Override
    public void initView() {
        super.initView();
        this.setFormHead("用户资料");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        this.mQrcode = intent.getStringExtra("qrcode");
        this.mLocation = intent.getStringExtra("location");

        // A non-zero memberId takes precedence over QR text; with neither, no profile is
        // requested.
        int memberId = intent.getIntExtra("memberId", 0);
        if (memberId != 0) {
            memberInfo(memberId);
        } else if (CommFun.notEmpty(mQrcode)) {
            getMemberByQrcodeText(mQrcode);
        }
    }

    /**
     * 人脸验证
     * @param view
     */
    @Event(value = R.id.btn_face_verify)
    private void btn_face_verifyClick(View view){
        Intent intent = new Intent(this, FaceVerifyActivity.class);
        intent.putExtra("memberId", mMember.getId());
        // Real name and id card are read back from the displayed text, so a member without them
        // sends the placeholder text shown on screen.
        intent.putExtra("realname", mHolder.getViewText(R.id.tv_realname));
        intent.putExtra("idcard", mHolder.getViewText(R.id.tv_idcardNum));
        startActivity(intent);
    }

    /**
     * 切换用户管理员标识
     * @param view
     */
    @Event(value = R.id.tv_realname)
    private void tv_realnameClick(View view){
        Member user = AppData.getMember();
        // A tap on the name acts only when the logged-in member's discuz uid is one of these two
        // fixed values.
        if (user != null &&  (user.getDiscuzUid() == 173173  || user.getDiscuzUid() == 173170) ) {
            if (mMember != null) {
                // Any non-zero adminId flips to 0, and 0 flips to 1.
                int adminId = mMember.getAdminId() == 0 ? 1 : 0;
                editMemberAdminId(mMember, adminId );
            }
        }
    }

    private void editMemberAdminId(Member member, int adminId) {
        if (member != null) {
            PageData data = new PageData();
            data.put("id", member.getId());
            data.put("adminId", adminId);
        }
    }

    /**
     * 惩罚重点
     * @param view
     */
    public void onPunish(View view){
        if (mMember == null) {
            MessageBox.show("未获取到用户信息");
            return;
        }

        Intent intent =  new Intent(this, MemberInspectAddActivity.class);
        // Passes the whole MemberModel serialized as JSON, not only the member id.
        String json = JsonConvertor.toJson(memberModel);
        intent.putExtra("memberModelJson", json);
        startActivity(intent);
    }

    /**
     * 查看检查记录
     * @param view
     */
    @Event(value = R.id.btn_list)
    private void btn_listClick(View view){

        if (mMember == null) {
            MessageBox.show("未获取到用户信息");
            return;
        }
        Intent intent = new Intent(this, MemberMemberInspectListActivity.class);
        intent.putExtra("memberId", mMember.getId());
        startActivity(intent);
    }

    /**
     * 查看发布内容
     * @param view
     */
    @Event(value = R.id.btn_contentList)
    private void btn_contentListClick(View view){

        if (mMember == null) {
            MessageBox.show("未获取到用户信息");
            return;
        }
        Intent intent = new Intent(this, ContentListActivity.class);
        intent.putExtra("memberId", mMember.getId());
        startActivity(intent);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Looks a member up by id; like the QR lookup, the response goes through bindMeberMode.
     */
    public void memberInfo(int memberId) {
        PageData data = new PageData();
        data.put("id", memberId);

        ApiUtils.postRequest(Const.systemMemberInfo, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                bindMeberMode(response);
            }
        });
    }

    /**
     * Resolves scanned QR text to a member on the server; the response is handled the same way as
     * an id lookup.
     */
    private void getMemberByQrcodeText(String qrcodeText) {
        PageData data = new PageData();
        data.put("qrcodeText", qrcodeText);

        ApiUtils.postRequest(Const.systemGetMemberByQrcodeText, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                bindMeberMode(response);
            }
        });
    }

    /**
     * Fetches the member's inspection records with a GET and passes the parsed rows to
     * checkReportList; a null response shows nothing.
     */
    public void reportList(int memberId) {
        PageData data = new PageData();
        data.put("memberId", memberId);

        ApiUtils.getRequest(Const.memberInspectList, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseList) {
                super.onSuccess(isSuccess, responseList);
                if (responseList != null) {
                    List<MemberInspect> items = responseList.getRows(new TypeToken<List<MemberInspect>>() {
                    }.getType());
                    checkReportList(items);
                }
            }
        });
    }

    /**
     * 三个月内有行为提示
     * @param items
     */
    private void checkReportList(List<MemberInspect> items) {

        if (items != null && items.size() > 0) {
            MemberInspect inspect = null;
            // inspect is overwritten on each qualifying record, so the last one in list order is
            // the one reported.
            for (MemberInspect item: items) {
                Date reportTime = CommFun.toDate(item.getCreateTime());
                Calendar monthAgo = Calendar.getInstance();//获取当前时间
                // The cutoff is recomputed per item as now minus three calendar months. A record
                // two months old gives a positive difference and counts, while one four months old
                // does not.
                monthAgo.add(Calendar.MONTH, -3);
                Date monthAgoDate = monthAgo.getTime();
                long day = reportTime.getTime() - monthAgoDate.getTime();
                if (day > 0) {
                    // Records in the 优秀钓友 category never trigger the warning.
                    if (!"优秀钓友".equals(item.getReportCategoryTitle())) {
                        inspect = item;
                    }
                }
            }

            if (inspect != null) {
                String msg = String.format("该垂钓人员于%s有%s行为，至今未超过三个月。", inspect.getCreateTime(), inspect.getReportCategoryTitle());
                // Confirm opens the member's inspection list; cancel only closes the dialog.
                ConfirmDialog dialog = new ConfirmDialog(this, "系统提示", msg, "查看记录", "关闭提示");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        Intent intent = new Intent(MemberInfoActivity.this, MemberMemberInspectListActivity.class);
                        intent.putExtra("memberId", mMember.getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                dialog.show();
            }
        }
    }

    private void bindMeberMode(Response response) {
        // Only a response with code 200 is bound; any other code leaves the screen unchanged with
        // no message.
        if (response != null && 200 == response.getCode()) {
            memberModel = response.getDataVO(MemberModel.class);

            if (memberModel != null) {
                Member member = memberModel.getMember();
                // mMember is assigned before the login and null checks, so it stays set even when
                // those checks stop binding.
                mMember = member;
                if (AppData.isLogin() == false) {
                    MessageBox.show("未登录");
                    return;
                }

                if (member == null) {
                    MessageBox.show("用户获取失败");
                    return;
                }

                // Looking up oneself shows a message and closes the screen before any field is
                // filled.
                if (member.getId() == AppData.getMember().getId()) {
                    MessageBox.show("不能检查自己");
                    this.finish();
                    return;
                }

                // The inspection check is requested before the fields are filled; its dialog
                // appears whenever that request returns.
                this.reportList(member.getId());


                MemberAuth memberAuth = memberModel.getMemberAuth();
                // A missing real name shows 未实名, an age of 0 shows 未知, and a missing id card
                // number also shows 未实名.
                String realName = CommFun.isNullOrEmpty(memberAuth.getRealname()) ? "未实名" : memberAuth.getRealname();
                String age = memberAuth.getAge() == 0 ? "未知" : memberAuth.getAge() + "";
                String idcardNum = "未实名";
                if (CommFun.isNullOrEmpty(memberAuth.getIdcard()) == false) {
                    idcardNum = memberAuth.getIdcard();
                }
                mHolder
                        .setText(R.id.tv_nickname, member.getNickname())
                        .setText(R.id.tv_mobile, member.getMobile())
                        .setText(R.id.tv_registerTime, member.getCreateTime())
                        .setText(R.id.tv_realname, realName)
                        .setText(R.id.tv_age, age)
                        .setText(R.id.tv_idcardNum, idcardNum)
                        .setText(R.id.tv_registerAddress, member.getGpsAddress())
                ;

                // adminId 1, the value set by the name-tap toggle, colours the real name
                // differently.
                if (member.getAdminId() == 1) {
                    mHolder.setTextColor(R.id.tv_realname, R.color.text_money);
                } else {
                    mHolder.setTextColor(R.id.tv_realname, R.color.text_title);
                }

                //头像
                String realImg = memberAuth.getUserImageString();
                // A relative path gets Const.IMGURL_PRE prepended; any value already containing
                // http is used as is.
                if (CommFun.notEmpty(realImg)) {
                    if (realImg.contains("http") == false) {
                        realImg = Const.IMGURL_PRE + realImg;
                    }
                }

                String logo = member.getAvatar();
                int discuzUid = member.getDiscuzUid();

                if (CommFun.notEmpty(logo)) {
                    // A purely numeric avatar from a member with a non-zero discuzUid is treated
                    // as an attachment id and formatted into a fixed forum attachment URL at width
                    // 150. Any other avatar follows the same relative-path rule as the real-name
                    // image.
                    if (CommFun.isNum(logo) && discuzUid !=0) {
                        logo = "http://magapp.fishing-forum.example/core/attachment/attachment/attach?aid=%s&width=150";
                        logo = String.format(logo, member.getAvatar());
                    } else {
                        if (logo.contains("http") == false) {
                            logo = Const.IMGURL_PRE + logo;
                        }
                    }
                }

                if (CommFun.notEmpty(logo)) {
                    this.bindImage(logo, (ImageView) mHolder.getView(R.id.img_avatar));
                }
                // With a verified photo, the photo is shown and face verification is hidden;
                // without one, the button appears instead.
                if (CommFun.notEmpty(realImg)) {
                    this.bindImage(realImg, (ImageView) mHolder.getView(R.id.img_userImage));
                    mHolder.setVisibility_VISIBLE(R.id.img_userImage).setVisibility_GONE(R.id.btn_face_verify);
                } else {
                    mHolder.setVisibility_GONE(R.id.img_userImage).setVisibility_VISIBLE(R.id.btn_face_verify);
                }
            }
        }
    }

    /**
     * Does nothing for an empty URL or a missing view.
     */
    private void bindImage(String url, ImageView imageView) {
        if (CommFun.notEmpty(url) == false) {
            return;
        }

        if (imageView == null) {
            return;
        }

        ImageOptions.Builder builder2 = new ImageOptions.Builder();

        // Images load circular, centre-cropped and memory-cached, as RGB_565 bitmaps, which take
        // two bytes per pixel instead of the four of ARGB_8888.
        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setRadius(10)
                .setCircular(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true);

        // Decoded size is 200 dp square, converted to pixels for the device density.
        builder.setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));

        ImageOptions options = builder.build();
        x.image().bind(imageView, url, options);
    }

}
