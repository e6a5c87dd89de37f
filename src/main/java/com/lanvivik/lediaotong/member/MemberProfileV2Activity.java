/*
 * Shows and edits the signed-in member's profile: nickname, mobile, UID, invitation code, avatar
 * and the real-name, exam and face-verification states. Each onResume posts two requests,
 * memberInfo and memberSpreadCode, and their callbacks fill the views and the state fields that
 * the click handlers later check to choose between showing a status message and opening the next
 * screen. A new avatar comes from the camera crop flow (onCamera) or from the TakePhoto flow
 * (takeSuccess and showImg). Either way the file goes to object storage through uploadImg, and a
 * successful upload posts the new avatar URL through memberEdit, which reloads memberInfo. mMember
 * stays null until the first memberInfo succeeds, and the avatar paths need it to build the
 * storage key.
 */
package com.lanvivik.lediaotong.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.address.AddressListActivity;
import com.lanvivik.lediaotong.exam.ExamActivity;
import com.lanvivik.lediaotong.goods.GoodsDetailActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.verify_face.FaceVerifyActivity;
import com.lanvivik.lediaotong.wx.entity.WxLoginResult;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;

import custom_view.MessageBox;
import custom_view.dialog.EditTextDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import enums.AuthStatusEnum;
import enums.ExamStatusEnum;
import enums.FaceVerifyStatusEnum;

import java.io.File;
import java.util.ArrayList;

import model.AppData;
import model.MemberInfo;
import model.MemberProfile;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;

/**
 * 会员界面
 */
public class MemberProfileV2Activity extends TakePhotoActivity {
    private static final String TAG = MemberProfileV2Activity.class.getSimpleName();
    /**
     * Root view inflated in onCreate; the holder wraps it, and the photo popup uses it as its
     * anchor.
     */
    private View mContentView;
    /**
     * View lookup and text helper over mContentView; the setText calls return the holder, so they
     * can be chained.
     */
    protected ViewHolder mHolder;
    private String mTitle = "";
    /**
     * Only read by bindMemberProfile's older binding path; memberInfo does not set it.
     */
    private MemberProfile mMemberProfile;
    private MemberProfileHelper memberProfileHelper;
    /**
     * Null until memberInfo gets a 200 response with a member; ll_avatarClick and showImg refuse
     * to continue while it is null, and the upload key uses its id.
     */
    private Member mMember;

    /**
     * -1 means the state has not been loaded yet. memberInfo overwrites it only when the server
     * returns a non-null auth state, so the face and exam clicks treat an unloaded state like "not
     * authenticated" (below 1).
     */
    Integer mAuthState = -1;
    Integer mExamState = -1;
    /**
     * Value 1 is read as already verified by ll_face_verifyAssetClick; memberInfo may set it to
     * null, which that check allows for.
     */
    Integer mFaceVerifyStatus = 0;
    /**
     * Replaced by a new client each time uploadImg calls initOSS; nothing else creates it.
     */
    public OSS mOss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhotoActivity super call must run first so the TakePhoto state it manages exists
        // before the popup can request it.
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_member_profile, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);

        // The helper is built on the same root view; the select-photo option later passes it the
        // TakePhoto instance.
        memberProfileHelper = MemberProfileHelper.of(mContentView);

        // The holder must exist before setFormHead, because setTitle and setBtnBack write through
        // it.
        mHolder=ViewHolder.get(this, mContentView);

        setFormHead("用户资料");

        View btnBack = mHolder.getView(R.id.btn_back);
        // The back button may be absent from the layout, so the listener is attached only when the
        // view is found.
        if (btnBack != null)btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindWxLoginResult(WxLoginResult res){
        // A null result leaves the openid and token fields as they are.
        if (res != null){
            mHolder.setText(R.id.et_openid, res.getOpenId())
                    .setText(R.id.et_access_token, res.getAccessToken());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so states changed on the mobile, real-name, face or
        // exam screens show up when the user comes back here.
        memberInfo();
        memberSpreadCode();
    }

    //设置表头
    protected void setFormHead(String title){
        this.setTitle(title);
        this.setBtnBack(true);
    }

    //设置标题
    protected void setTitle(String title){
        // A null or empty title is ignored and keeps both mTitle and the title view unchanged.
        if(!CommFun.isNullOrEmpty(title)){
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }
    //设置返回按钮是否显示
    protected void setBtnBack(boolean enable){
        if(enable){
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        }
        else{
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    public void ll_avatarClick(View view) {
        // Without a loaded member there is no id for the storage key that both upload paths build,
        // so the picker is not opened.
        if (mMember == null){
            MessageBox.show("登录状态已过期，请重新登录");
            return;
        }
        showPhotoSelectPopupWindow();
    }

    public void ll_mobileClick(View view) {
        Intent intent=new Intent(this, BindMobileActivity.class);
        // Passes type 2 to BindMobileActivity; the new number appears after the next onResume
        // reloads memberInfo.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    public void ll_uidClick(View view){
        mHolder.getViewText(R.id.tv_mobile);
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title","详情");
        intent.putExtra("url","https://forum.example/mag/wap/v1/wap/waphome/user");
        startActivity(intent);
    }

    public void ll_nicknameClick(View view){
        // The second and third arguments are passed as the dialog's title and hint.
        EditTextDialog dialog = new EditTextDialog(this, "设置昵称", "在此输入昵称");
        dialog.setDialogListener(new EditTextDialog.DialogListener() {
            @Override
            public void onOkClick(String nick) {
                PageData postData = new PageData();
                postData.put("nickname", nick);
                // The edit is sent before the text view is updated, so the new nickname shows at
                // once. If the server accepts it, memberEdit reloads memberInfo and that
                // overwrites it with the stored value.
                memberEdit(postData);
                mHolder.setText(R.id.tv_nickname, nick);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    public void ll_idcard_verifyAssetClick(View view) {
        // Only an auth state of 2, or a value above 3, shows a message here; 2 gives the text for
        // "authenticated". Any other value, including -1 before loading and 3, opens
        // RealnameAuthActivity.
        if (mAuthState >= 2 && 3 != mAuthState){
            String msg = "";
            switch (mAuthState) {
                case 0:
                    msg = "待认证";
                    break;
                case 1:
                    msg = "待审核";
                    break;
                case 2:
                    msg = "已认证";
                    break;
                case 3:
                    msg = "待审核";
                    break;
            }
            MessageBox.show(msg);
        }else{
            startActivity(new Intent(this, RealnameAuthActivity.class));
        }
    }

    public void ll_face_verifyAssetClick(View view) {
        // Blocks both -1 (not yet loaded) and 0 (not authenticated). From state 1 upward the face
        // check may start.
        if (mAuthState<1){//未认证
            MessageBox.show("请先完成实名认证");
            return;
        }
        // The null check comes first because memberInfo copies the server's face status even when
        // it is null.
        if (mFaceVerifyStatus != null && 1 == mFaceVerifyStatus){
            String msg="已认证";
            MessageBox.show(msg);
        }
        else{
            startActivity(new Intent(this, FaceVerifyActivity.class));
        }
    }

    public void ll_examClick(View view) {
        if (mAuthState<1){//未认证
            MessageBox.show("请先完成实名认证");
            return;
        }
        // A null or below-2 exam state opens the exam. For example, state 1 opens the exam again,
        // while state 2 shows the "passed" message.
        if (mExamState == null || mExamState<2){
            startActivity(new Intent(this, ExamActivity.class));
        }
        else{
            // Unboxed only here, where the null case has already gone down the first branch.
            int msgKey = mExamState;
            String msg="";
            switch (msgKey){
                case 0:
                    msg = "待考试";
                    break;
                case 1:
                    msg = "未通过";
                    break;
                case 2:
                    msg = "已通过";
                    break;
            }
            MessageBox.show(msg);
        }
    }

    public void ll_addressClick(View view) {
        startActivity(new Intent(this, AddressListActivity.class));
    }

    public void ll_invitation_codeClick(View view) {
        startActivity(new Intent(this, InvitationCodeActivity.class));
    }

    public void memberPaymentClick(View view) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // Opens the goods detail screen with a fixed id of 1.
        intent.putExtra("id", 1);
        startActivity(intent);
    }

    private void showPhotoSelectPopupWindow() {
        // The popup is shown before its listener is set. The listener is only needed once the user
        // taps an option.
        PhotoSelectPopupWindow popup = new PhotoSelectPopupWindow(this);
        popup.showPopupWindow(mContentView);
        popup.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // The camera path goes through ImagePicker with an oval crop; its result arrives
                // in onCropImage, not in takeSuccess.
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // Hands the TakePhoto instance from TakePhotoActivity to the helper; results of
                // the TakePhoto flow arrive in takeSuccess.
                memberProfileHelper.onClick(2, getTakePhoto());
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Passes all returned images on; showImg decides which one, if any, is uploaded.
        showImg(result.getImages());
    }

    //选择图片路径【List<TImage>】回显至UI
    private void showImg(ArrayList<TImage> images) {
        // Same guard as ll_avatarClick, because the member id is part of the upload key built
        // below.
        if (mMember == null){
            MessageBox.show("登录状态已过期，请重新登录");
            return;
        }
        LinearLayout llImages = findViewById(R.id.llImages);
        // Images are laid out in pairs. With 3 images, the loop runs once for i = 0 and shows
        // images 0 and 1 in one inflated row. Image 2 is then left over for the odd-count branch.
        int size = images.size();
        //两个图片一行展示
        for (int i = 0; i < size - 1; i += 2) {
            View v = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgLeft = v.findViewById(R.id.imgShow1);
            ImageView imgRight = v.findViewById(R.id.imgShow2);
            Glide.with(this).load(new File(images.get(i).getCompressPath()))
                    .into(imgLeft);
            Glide.with(this).load(new File(images.get(i + 1).getCompressPath()))
                    .into(imgRight);

            llImages.addView(v);
        }
        //选单数图片时会出现
        if (images.size() % 2 == 1) {
            ImageView imgCenter = findViewById(R.id.img_avatar);

            File lastImg = new File(images.get(images.size() - 1).getCompressPath());
            RequestOptions.bitmapTransform(new RoundedCorners(800));
            if (lastImg.exists()) {
                // The key joins a fixed prefix, the current day as yyyyMMdd, the member id and the
                // file name. For example, member 42 and file a.jpg give
                // member_avatar/<day>/42_a.jpg.
                String objN = String.format("member_avatar/%s/%d_%s", CommFun.getDateString("yyyyMMdd"),mMember.getId(),lastImg.getName());
                String path = lastImg.getPath();
                uploadImg(objN, path);
            }else{
                MessageBox.show("文件不存在");
            }
        }
    }

    @Deprecated
    private void uploadImgDel(File lastImg){
        String action = ApiUrl.changeAvatar;
        PageData param=new PageData();
        param.put("avatar", lastImg);
        ApiHelper.requestSystem(action, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);

            }
        });
    }

    /**
     * Loads the member and binds nickname, mobile, UID, the three status labels and the avatar. It
     * also fills mMember and the state fields read by the click handlers.
     */
    public void memberInfo(){
        PageData postData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // Any non-200 code or a null response leaves all views and fields as they were.
                if (response == null || 200 != response.getCode()){
                    return;
                }
                MemberModel memberModel = (MemberModel) response.getDataVO(MemberModel.class);
                if (memberModel == null)return;
                Member data = memberModel.getMember();
                if (data == null)return;
                mMember = data;
                if (mMember != null){
                    // Empty values show the action prompt instead ("bind mobile" or "set
                    // nickname"), so the row still tells the user what tapping it does.
                    String mobile = CommFun.notEmpty(mMember.getMobile()) ? mMember.getMobile() : "绑定手机号";
                    String nickname = CommFun.notEmpty(mMember.getNickname()) ? mMember.getNickname() : "设置昵称";
                    String uid = mMember.getId() + "";
                    // A positive Discuz UID is added in brackets. For example, id 15 and Discuz
                    // UID 300 show as 15(300); 0 or less shows just 15.
                    if (mMember.getDiscuzUid()>0) uid +="("+mMember.getDiscuzUid()+")";

                    mHolder.setText(R.id.tv_nickname, nickname)
                            .setText(R.id.tv_mobile, mobile)
                            .setText(R.id.tv_uid, uid);

                    Integer authState = mMember.getAuthState();
                    Integer examState = mMember.getExamState();
                    Integer faceStatus = mMember.getFaceVerifyStatus();

                    // The exam and face states are copied only when the auth state is present. If
                    // it is null, all three fields keep their earlier values and the avatar is not
                    // rebound.
                    if (authState != null){
                        mAuthState = authState;
                        mExamState = examState;
                        mFaceVerifyStatus = faceStatus;
                        String statusName;
                        if (authState != null){
                            // Each label comes from the matching enum's statusOf lookup on the
                            // numeric state.
                            AuthStatusEnum em = AuthStatusEnum.statusOf(authState);
                            statusName = em.getStatusName();
                            mHolder.setText(R.id.tv_auth_state, statusName);
                        }
                        if (examState != null){
                            ExamStatusEnum em = ExamStatusEnum.statusOf(examState);
                            statusName = em.getStatusName();
                            mHolder.setText(R.id.tv_exam_state, statusName);
                        }
                        if (faceStatus != null){
                            FaceVerifyStatusEnum em = FaceVerifyStatusEnum.statusOf(faceStatus);
                            statusName = em.getStatusName();
                            mHolder.setText(R.id.tv_face_state, statusName);
                        }


                        String imageUrl = mMember.getAvatar();
                        // Stored avatars may be full URLs or relative keys. Only values without
                        // "http" get Const.IMGURL_PRE added, so the URL that uploadImg posts is
                        // used as is.
                        if (CommFun.notEmpty(imageUrl) && !imageUrl.contains("http")){
                            imageUrl=Const.IMGURL_PRE + imageUrl;
                        }
                        if(CommFun.notEmpty(imageUrl)) {
                            ImageView imageView = mHolder.getView(R.id.img_avatar);
                            bindImage(imageUrl,imageView);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the member's invitation (spread) code. The response data is shown through toString
     * whatever its type.
     */
    public void memberSpreadCode(){
        PageData postData = new PageData();
        ApiUtils.postRequest(Const.memberSpreadCode, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response == null)return;
                if (200 != response.getCode())return;
                Object data = response.getData();
                if (data == null)return;
                String code = data.toString();
                mHolder.setText(R.id.tv_spreadCode,code);
            }
        });
    }

    /**
     * Posts the given fields to Const.memberEdit; the nickname dialog and a finished avatar upload
     * both use it.
     */
    public void  memberEdit(PageData pageData){
        PageData postData=pageData;
        ApiUtils.postRequest(Const.memberEdit, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response == null)return;
                // On success the whole profile is reloaded, so every view shows the stored values
                // rather than the local edit.
                if (200 == response.getCode()){
                    memberInfo();
                }
                // The server message is shown for any non-null response, whether it succeeded or
                // not.
                MessageBox.show(response.getMsg());
            }
        });
    }

    @Deprecated
    public void updateNickname(String nickname){
        if (CommFun.notEmpty(nickname)){
            mHolder.setText(R.id.tv_nickname, nickname);
            String action = ApiUrl.updateMemberProfile;
            PageData param=new PageData();
            param.put("nickname", nickname);
            ApiHelper.requestSystem(action, param, new ApiCallBack() {
                @Override
                public void onSuccess(boolean isSuccess, Response response) {
                    super.onSuccess(isSuccess, response);

                    if (response!=null) {
                        ResponseHead head=response.getHead();
                        if(head!=null) {
                            int response_status=head.getResponse_status();
                            String response_msg=head.getResponse_msg();

                            if (response_status==100) {
                                ResponseBody responseBody=(ResponseBody) response.getData(ResponseBody.class);
                                if(responseBody!=null) {
                                    responseBody.getRet();
                                    String msg= responseBody.getMsg();
                                    MessageBox.show(msg);
                                }
                            }
                            else {
                                MessageBox.show(response_msg);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Validates both fields before sending; an empty name or ID number shows a prompt and sends
     * nothing.
     */
    public void realNameAuth(View view){
        String realNameStr = mHolder.getViewText(R.id.et_realname);
        String idcardNumStr = mHolder.getViewText(R.id.et_idcard_num);
        if (CommFun.isNullOrEmpty(realNameStr)){
            MessageBox.show("请输入真实姓名");return;
        }
        if (CommFun.isNullOrEmpty(idcardNumStr)){
            MessageBox.show("请输入身份证号码");return;
        }
        String action = ApiUrl.realNameAuth;
        PageData param=new PageData();
        param.put("realName", realNameStr);
        param.put("idcardNum", idcardNumStr);
        ApiHelper.requestSystem(action, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);

                if (response!=null) {
                    ResponseHead head=response.getHead();
                    if(head!=null) {
                        int response_status=head.getResponse_status();
                        String response_msg=head.getResponse_msg();

                        // Same response handling as updateNickname: status 100 shows the body
                        // message, and any other status shows the head message.
                        if (response_status==100) {
                            ResponseBody responseBody=(ResponseBody) response.getData(ResponseBody.class);
                            if(responseBody!=null) {
                                responseBody.getRet();
                                String msg= responseBody.getMsg();
                                MessageBox.show(msg);
                            }
                        }
                        else {
                            MessageBox.show(response_msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds only the mobile number from the app-wide AppData.memberInfo, with the same "bind
     * mobile" fallback as memberInfo.
     */
    private void bindMemberInfo() {
        if (AppData.memberInfo != null) {
            MemberInfo memberInfo = AppData.memberInfo;
            String mobile = CommFun.notEmpty(memberInfo.getMobile()) ? memberInfo.getMobile() : "绑定手机号";

            mHolder.setText(R.id.tv_mobile, mobile);
        }
    }

    /**
     * Older binding from a MemberProfile. Like memberInfo, it copies the states only when the auth
     * state is present, and it maps the values 0 to 2 to fixed labels.
     */
    private void bindMemberProfile(MemberProfile mp) {
        if (mp != null) {

            Integer authState = mp.getAuthState();
            Integer examState = mp.getExamState();
            if (authState != null){
                mAuthState = authState;
                mExamState = examState;
                String authState_str = "";
                // Any auth value outside 0 to 2 leaves the label empty.
                switch (authState) {
                    case 0:
                        authState_str = "待认证";
                        break;
                    case 1:
                        authState_str = "待审核";
                        break;
                    case 2:
                        authState_str = "已认证";
                        break;
                }
                mHolder.setText(R.id.tv_auth_state, authState_str);

                String examState_str = "";
                // Switching on the boxed mExamState unboxes it, so this path expects a non-null
                // exam state whenever the auth state is present.
                switch (mExamState) {
                    case 0:
                        examState_str = "待考试";
                        break;
                    case 1:
                        examState_str = "未通过";
                        break;
                    case 2:
                        examState_str = "已通过";
                        break;
                }
                mHolder.setText(R.id.tv_exam_state, examState_str);

                String imageUrl = mp.getAvatarPath();
                if (CommFun.notEmpty(imageUrl)) {
                    ImageView imageView = mHolder.getView(R.id.img_avatar);
                    bindImage(imageUrl, imageView);
                }

                String nickname = CommFun.notEmpty(mp.getNickname()) ? mp.getNickname() : "设置昵称";
                    mHolder.setText(R.id.tv_nickname, nickname);
            }
        }
    }

    /**
     * Loads the image with xUtils as a circle, using RGB_565 bitmaps and the memory cache; a null
     * view or empty URL does nothing.
     */
    private void bindImage(String imageUrl, ImageView imageView) {
        if (CommFun.notEmpty(imageUrl) && imageView != null) {
            ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder();
            imageOptionsBuilder = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565)
                    .setRadius(10)
                    .setCircular(true)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setUseMemCache(true);

            // The requested decode size is given in dp and converted to pixels for the current
            // screen density.
            imageOptionsBuilder.setSize(DensityUtil.dip2px(850), DensityUtil.dip2px(540));

            ImageOptions imageOptions = imageOptionsBuilder.build();
            x.image().bind(imageView, imageUrl, imageOptions);
        }
    }

    /**
     * Uploads one local file to object storage under objectKey and, on HTTP 200, saves the
     * resulting URL to the profile. Its callers build the key from mMember's id, so mMember is
     * non-null whenever it runs.
     */
    private void uploadImg(String objectKey, String filePath){
        // 构造上传请求。
        final String objectKeyR = objectKey;
        // Creates a new client for each upload, so the credential provider and timeouts are
        // applied again every time.
        initOSS();
        final String bucket = "lanvivik";
        PutObjectRequest put = new PutObjectRequest(bucket, objectKeyR, filePath);

        // CRC模式。
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 设置进度回调。
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                final long c = currentSize;
                final long t = totalSize;
                final long per=(c*100)/t;
            }
        });
        // 异步上传。
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
                // Only a 200 status counts as success; any other status leaves the profile
                // unchanged and shows no message.
                if (200 == result.getStatusCode()){
                    // Updates the local member right away with the bare key. The memberEdit below
                    // then stores the full URL, and its reload replaces mMember.
                    mMember.setAvatar(objectKeyR);

                    PageData postData = new PageData();
                    // The full URL is stored on the server, which is why memberInfo does not
                    // prefix values that contain "http".
                    String avatarUrl = Const.IMGURL_PRE + objectKeyR;
                    postData.put("avatar", avatarUrl);
                    memberEdit(postData);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常。
                String tosw="";
                // Either exception may be null. When both are set, the service exception text
                // replaces the client text in the log.
                if (clientException != null) {
                    // 本地异常，如网络异常等。
                    clientException.printStackTrace();
                    tosw = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    tosw = serviceException.toString();
                }
                Log.e(TAG, "onFailure: "+tosw, clientException);
                // The user sees a generic upload failure, while the details go only to the log.
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * Builds the storage client that uploadImg uses. Credentials come from the STS server in
     * Const.stsServer, so no fixed keys are held here.
     */
    public void initOSS() {
        String stsServer = Const.stsServer;

        OSSAuthCredentialsProvider credentialProvider =  new OSSAuthCredentialsProvider(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        // Connection and socket timeouts of 15 s each, at most 5 requests at once and up to 2
        // retries per failed request.
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
        // The application context is used so the client does not keep this activity alive.
        mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    public void onClick(View view) {

    }

    /**
     * Opens the camera through ImagePicker with cropping turned on. Only the cropped result is
     * uploaded, and a plain pick is ignored.
     */
    public void onCamera(View view) {
        ImagePicker.getInstance()
                .startCamera(this, true, new PickCallback() {
                    @Override
                    public void onCropImage(Uri uri) {
                        String filePath = uri.getPath();
                        File f = new File(filePath);
                        // The cropped file is checked first; if it does not exist, nothing is
                        // uploaded and no message is shown.
                        if (f.exists()) {
                            // Uses the same key format as showImg and reads mMember directly.
                            // ll_avatarClick has already checked it before this flow can start.
                            String objN = String.format("member_avatar/%s/%d_%s", CommFun.getDateString("yyyyMMdd"), mMember.getId(), f.getName());
                            uploadImg(objN, filePath);
                        }
                    }

                    @Override
                    public void onPickImage(Uri uri) {

                    }

                    @Override
                    public void cropConfig(ActivityBuilder builder) {
                        // Asks for a square 1:1 crop with an oval frame at 400 by 400.
                        builder
                                .setMultiTouchEnabled(true)
                                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                                .setCropShape(CropImageView.CropShape.OVAL)
                                .setRequestedSize(400, 400)
                                .setFixAspectRatio(true)
                                .setAspectRatio(1, 1);
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions, String message) {
                        // Shows the message that ImagePicker supplies when the camera permission
                        // is refused.
                        MessageBox.show(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhotoActivity handles its own results first, then ImagePicker gets the same result
        // for the camera and crop flow. Without this second call onCropImage would never fire.
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to ImagePicker so the camera flow can go on once the user
        // grants access.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
