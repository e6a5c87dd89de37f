/*
 * Shows a member's profile to an inspecting user and links to follow-up screens. initData looks
 * the member up either by id or by scanned QR text, and both requests end in bindMeberMode.
 * bindMeberMode stores the MemberModel and Member, stops if no one is logged in or if the member
 * is the current user, fills the text and image views, and then requests the member's inspection
 * records. checkReportList warns when one of those records is a recent report that is not a "优秀钓友"
 * entry. The button handlers read the stored mMember and memberModel, so they depend on a lookup
 * having already succeeded.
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
 * Description:   人员信息档案
 */

@ContentView(R.layout.activity_member_profile_info)
public class MemberProfileInfoActivity extends BaseActivity {

    private static final String TAG = "MemberProfileInfoActivi";
    /**
     * QR text from the launching intent; it is used for the lookup only when no nonzero memberId
     * was passed.
     */
    String mQrcode = "";
    String mLocation = "";
    /**
     * Set by bindMeberMode before its login and self checks, so the button handlers can see a
     * member even when binding stops early; it stays null until a lookup succeeds.
     */
    Member mMember;
    /**
     * Full lookup result; onPunish serializes it whole for the add-inspection screen.
     */
    MemberModel memberModel;

    @Override
    public void initView() {
        super.initView();

        setFormHead("用户资料");
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        mQrcode = intent.getStringExtra("qrcode");
        mLocation = intent.getStringExtra("location");
        // A missing extra defaults to 0, which counts as no id, so the lookup falls through to the
        // QR text.
        int memberId = intent.getIntExtra("memberId", 0);
        // An id takes precedence over the QR text; if there is neither, nothing is requested and
        // the screen stays empty.
        if (memberId != 0) {
            //查找用户详情
            memberInfo(memberId);
        } else if (CommFun.notEmpty(mQrcode)) {
            //查找用户详情
            getMemberByQrcodeText(mQrcode);
        }
    }


    @Event(R.id.btn_face_verify)
    private void btn_face_verifyClick(View view) {
        Intent intent = new Intent(this, FaceVerifyActivity.class);
        intent.putExtra("memberId", mMember.getId());
        // The realname and idcard are copied from the displayed text, so when the member is
        // unverified they carry the placeholder "未实名" rather than real values.
        intent.putExtra("realname", mHolder.getViewText(R.id.tv_realname));
        intent.putExtra("idcard", mHolder.getViewText(R.id.tv_idcardNum));
        startActivity(intent);
    }

    /**
     * 修改用户角色【个人：0/管理员：1】
     */
    @Event(R.id.tv_realname)
    private void tv_realnameClick(View view) {
        // Only a logged-in member whose forum uid equals one of the two hard-coded values may
        // toggle the role.
        Member cMember = AppData.getMember();
        //只有指定账号才能赋权管理员
        if (cMember != null && (cMember.getDiscuzUid() == 173173 || cMember.getDiscuzUid() == 173170)) {
            if (mMember != null) {
                // Flips the role, so 0 becomes 1 and 1 becomes 0; any other nonzero value also
                // becomes 0.
                int adminId = mMember.getAdminId() == 0 ? 1 : 0;
                editMemberAdminId(mMember, adminId);
            }
        }
    }

    /**
     * AdminId 用户角色【个人：0/管理员：1】
     */
    private void editMemberAdminId(Member model, int adminId) {
        // Builds a request map with the target member's id and the new adminId; a null model does
        // nothing.
        if (model != null) {
            PageData pageData = new PageData();
            pageData.put("id", model.getId());
            pageData.put("adminId", adminId);
        }
    }

    /**
     * 点击去处理
     */
    public void onPunish(View view) {
        if (mMember == null) {
            MessageBox.show("未获取到用户信息");
            return;
        }
        // Passes the whole MemberModel as JSON rather than just the id, so the next screen gets
        // the auth data as well.
        Intent intent = new Intent(this, MemberInspectAddActivity.class);
        intent.putExtra("memberModelJson", JsonConvertor.toJson(memberModel));
        startActivity(intent);
    }

    @Event(R.id.btn_list)
    private void btn_listClick(View view) {
        if (mMember == null) {
            MessageBox.show("未获取到用户信息");
            return;
        }
        Intent intent = new Intent(this, MemberMemberInspectListActivity.class);
        intent.putExtra("memberId", mMember.getId());
        startActivity(intent);
    }

    @Event(R.id.btn_contentList)
    private void btn_contentListClick(View view) {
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

    //查找用户详情
    public void memberInfo(int memberId) {
        // Asks for the member by id; the response goes through the same binding path as the QR
        // lookup.
        PageData pageData = new PageData();
        pageData.put("id", memberId);
        //调用接口
        ApiUtils.postRequest(Const.systemMemberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response data) {
                super.onSuccess(result, data);
                bindMeberMode(data);
            }
        });
    }

    /**
     * 根据二维码获取用户信息
     */
    private void getMemberByQrcodeText(String qrcodeName) {
        // The scanned QR text is sent as-is under the key qrcodeText.
        PageData pageData = new PageData();
        pageData.put("qrcodeText", qrcodeName);
        //调用接口
        ApiUtils.postRequest(Const.systemGetMemberByQrcodeText, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response data) {
                super.onSuccess(result, data);
                bindMeberMode(data);
            }
        });
    }

    /**
     * 获取用户的检举列表
     */
    public void reportList(int memberId) {
        PageData pageData = new PageData();
        pageData.put("memberId", memberId);
        //调用接口
        ApiUtils.getRequest(Const.memberInspectList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, ResponseList data) {
                super.onSuccess(result, data);
                if (data != null) {
                    // The anonymous TypeToken subclass keeps the generic List<MemberInspect> type
                    // at runtime, which erasure would otherwise drop.
                    List<MemberInspect> list = data.getRows(new TypeToken<List<MemberInspect>>() {
                    }.getType());
                    checkReportList(list);
                }
            }
        });
    }

    /**
     * Scans every record and keeps the last one in list order that qualifies; an empty or null
     * list shows nothing.
     */
    private void checkReportList(List<MemberInspect> list) {
        if (list != null && list.size() > 0) {
            MemberInspect model = null;
            for (MemberInspect ins : list) {
                Date startTime = CommFun.toDate(ins.getCreateTime());
                Calendar calendar = Calendar.getInstance();
                // The cutoff is now minus three calendar months; for example, a record created on
                // 10 January qualifies when checked on 9 April but not on 11 April.
                calendar.add(Calendar.MONTH, -3);
                Date endTime = calendar.getTime();
                // A positive difference means the record was created after the cutoff, so it falls
                // inside the three-month window.
                if (startTime.getTime() - endTime.getTime() > 0) {
                    // "优秀钓友" records are praise, not misconduct, so they never trigger the
                    // warning.
                    if (!"优秀钓友".equals(ins.getReportCategoryTitle())) {
                        model = ins;
                    }
                }
            }
            if (model != null) {
                //三个月内有不良举报，则弹出提示
                String message = String.format("该垂钓人员于%s有%s行为，至今未超过三个月。", model.getCreateTime(), model.getReportCategoryTitle());
                //调起提交面板
                ConfirmDialog dialog = new ConfirmDialog(MemberProfileInfoActivity.this, "系统提示", message, "查看记录", "关闭提示");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        Intent intent = new Intent(MemberProfileInfoActivity.this, MemberMemberInspectListActivity.class);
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

    /**
     * 绑定用户信息
     *
     * @param data
     */
    private void bindMeberMode(Response data) {
        // Only a response code of 200 is bound; any other code leaves the screen and the fields
        // unchanged.
        if (data != null && 200 == data.getCode()) {
            memberModel = data.getDataVO(MemberModel.class);
            if (memberModel != null) {
                Member member = memberModel.getMember();
                mMember = member;
                // The login check comes after mMember is set, so the later AppData.getMember()
                // call assumes a logged-in member.
                if (!AppData.isLogin()) {
                    MessageBox.show("未登录");
                    return;
                }
                if (member == null) {
                    MessageBox.show("用户获取失败");
                    return;
                }
                // The inspector cannot inspect their own account, so the screen closes instead of
                // showing it.
                if (member.getId() == AppData.getMember().getId()) {
                    MessageBox.show("不能检查自己");
                    finish();
                    return;
                }
                // Runs before the views are filled; the warning dialog appears whenever that
                // response arrives.
                reportList(member.getId());

                MemberAuth auth = memberModel.getMemberAuth();
                // A missing real name or ID number shows "未实名", and an age of 0 shows "未知".
                String realName = CommFun.isNullOrEmpty(auth.getRealname()) ? "未实名" : auth.getRealname();
                String age = auth.getAge() == 0 ? "未知" : auth.getAge() + "";
                String idcard = CommFun.isNullOrEmpty(auth.getIdcard()) ? "未实名" : auth.getIdcard();
                mHolder.setText(R.id.tv_nickname, member.getNickname())
                        .setText(R.id.tv_mobile, member.getMobile())
                        .setText(R.id.tv_registerTime, member.getCreateTime())
                        .setText(R.id.tv_realname, realName)
                        .setText(R.id.tv_age, age)
                        .setText(R.id.tv_idcardNum, idcard)
                        .setText(R.id.tv_registerAddress, member.getGpsAddress());

                // 用户权限 【个人：0/管理员：1】
                if (member.getAdminId() == 1) {
                    // Admins (adminId 1) get the money colour on their name, so the role toggled
                    // by tapping the name becomes visible once the profile is reloaded.
                    mHolder.setTextColor(R.id.tv_realname, R.color.text_money);
                } else {
                    mHolder.setTextColor(R.id.tv_realname, R.color.text_title);
                }

                String userImage = auth.getUserImageString();
                // A value without "http" is treated as a relative path and gets the image host
                // prefix; an empty value stays empty.
                if (CommFun.notEmpty(userImage) && !userImage.contains("http")) {
                    userImage = Const.IMGURL_PRE + userImage;
                }
                String avatar = member.getAvatar();
                int discuzUid = member.getDiscuzUid();
                if (CommFun.notEmpty(avatar)) {
                    // A purely numeric avatar from a member with a nonzero forum uid is an
                    // attachment id on the forum, requested at width 150; any other value without
                    // "http" is prefixed like the ID photo.
                    if (CommFun.isNum(avatar) && discuzUid != 0) {
                        avatar = String.format("http://attach.forum.example/core/attachment/attachment/attach?aid=%s&width=150", avatar);
                    } else if (!avatar.contains("http")) {
                        avatar = Const.IMGURL_PRE + avatar;
                    }
                }

                //绑定头像
                if (CommFun.notEmpty(avatar)) {
                    bindImage(avatar, (ImageView) mHolder.getView(R.id.img_avatar));
                }

                // An existing ID photo hides the face-verify button, and without one the button is
                // shown so the inspector can verify the member.
                if (CommFun.notEmpty(userImage)) {
                    bindImage(userImage, (ImageView) mHolder.getView(R.id.img_userImage));
                    mHolder.setVisibility_VISIBLE(R.id.img_userImage).setVisibility_GONE(R.id.btn_face_verify);
                } else {
                    mHolder.setVisibility_GONE(R.id.img_userImage).setVisibility_VISIBLE(R.id.btn_face_verify);
                }
            }
        }
    }

    private void bindImage(String url, ImageView imgview) {
        if (CommFun.notEmpty(url) && imgview != null) {
            ImageOptions options = new ImageOptions.Builder().build();
            // Loads the image as a 200 dp circle in RGB_565, which uses half the memory of
            // ARGB_8888, and keeps it in the memory cache.
            options = new ImageOptions
                    .Builder()
                    .setConfig(Bitmap.Config.RGB_565)
                    .setRadius(10)
                    .setCircular(true)//设置成圆形
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
                    .setUseMemCache(true)//启用内存缓存
                    .build();
            // Loading happens asynchronously; an empty url or a null view skips it and leaves the
            // view's current image.
            x.image().bind(imgview, url, options);
        }
    }
}
