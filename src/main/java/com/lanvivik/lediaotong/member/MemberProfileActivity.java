/*
 * Shows and edits the signed-in member's profile screen, and uploads a new avatar to object
 * storage. Each resume, and each pull-to-refresh, posts the member-info and spread-code requests.
 * bindMember then copies the auth, exam and face-verify states into fields that the row click
 * handlers read to decide whether to open the next screen or show a message. An avatar comes from
 * the camera-and-crop picker or from the album via the take-photo base class. It is uploaded with
 * STS credentials, and the stored URL is then saved through memberEdit, which refreshes the member
 * info on success.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.lanvivik.lediaotong.LoginActivity;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;

/**
 * xUtils injection reads this annotation to set the content view, so onCreate must call inject
 * before it touches the decor view or the holder.
 */
@ContentView(R.layout.activity_member_profile)
public class MemberProfileActivity extends TakePhotoActivity {

    /**
     * Log tag shared by the refresh, upload success and upload failure logs.
     */
    private static final String TAG = "MemberProfileV2Activity";
    /**
     * Decor view of the window; it serves as the root for the view holder and the helper, and as
     * the anchor for the photo popup.
     */
    private View mContentView;
    /**
     * Caches view lookups, and its setText calls chain so several labels can be filled in one
     * statement.
     */
    protected ViewHolder mHolder;
    /**
     * Holds the last non-empty title passed to setTitle.
     */
    private String mTitle = "";

    // region OSS
    public OSS mOss;
    // endregion

    Integer mAuthState;//认证状态

    /**
     * The chained assignment sets mAuthState to -1 as well, so both states start at -1 and are not
     * null before the first member response. With -1, the face and exam rows report that real-name
     * auth is needed, while the ID row opens the auth screen.
     */
    Integer mExamState = mAuthState = -1;//考试状态

    /**
     * Compared against 1 in ll_face_verifyAssetClick; bindMember only replaces it with a non-null
     * server value.
     */
    Integer mFaceVerifyStatus = 0;  //活体认证状态 0未认证 1已认证

    /**
     * Injected by xUtils, then looked up again through the holder in onCreate; memberInfo's
     * callback uses it to stop the spinner.
     */
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Set only when a member-info response carries a member. The avatar click and showImg refuse
     * to continue while it is null, because the upload key and avatar update use its id.
     */
    private Member mMember;
    private MemberProfile mMemberProfile;
    private MemberProfileHelper memberProfileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The take-photo base class has to initialise first, before the picker flows run.
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and the @ViewInject fields; getDecorView below relies on
        // the content already being set.
        x.view().inject(this); //初始化
        mContentView = getWindow().getDecorView();
        mHolder = ViewHolder.get(this, mContentView);

        // 全屏显示在状态栏
        CommFunAndroid.fullScreenStatuBar(this);
        // The helper is built on the same root view and is used later for the album-pick path.
        memberProfileHelper = MemberProfileHelper.of(mContentView);

        // 视图元素事件
        setFormHead("用户资料");
        {
            // The holder returns null when the id is missing from the layout, hence the guard
            // before attaching the listener.
            View v = mHolder.getView(R.id.btn_back);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }

        // 刷新组件
        {
            // Re-fetches the refresh view through the holder, replacing the injected reference
            // with the same lookup.
            srl = (SwipeRefreshLayout) mHolder.getView(R.id.srl);
            if (srl != null) {
                srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.d(TAG, "onRefresh: ");
                        // A pull reloads both the member info and the spread code; memberInfo's
                        // callback turns the spinner off.
                        apiRequest();
                    }
                });
            }
        }


    }

    /**
     * 微信授权登录接口结果
     *
     * @param result 微信授权登录接口返回对象
     */
    private void bindWxLoginResult(WxLoginResult result) {
        // A null result leaves the openid and token fields unchanged.
        if (result != null) {
            String openId = result.getOpenId(); // 微信openid
            String accessToken = result.getAccessToken(); // 微信token

            // Both values go into edit fields so they are visible on screen; nothing here sends
            // them anywhere.
            mHolder.setText(R.id.et_openid, openId)
                    .setText(R.id.et_access_token, accessToken);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on create, so states changed on the bind-mobile,
        // real-name, exam or face screens show up when the user comes back.
        apiRequest();

        //活体认证是否启用
        String faceEnable = CommFunAndroid.getSharedPreferences("app.faceEnable");
        // Only the exact string "1" shows the face-verify row; a missing or other preference value
        // hides it with GONE, so it takes no space.
        if ("1".equals(faceEnable)) {
            mHolder.setVisibility_VISIBLE(R.id.ll_face_verify);
        } else {
            mHolder.setVisibility_GONE(R.id.ll_face_verify);
        }
    }

    /**
     * Fires two independent requests; their callbacks may finish in either order, and each updates
     * only its own views.
     */
    private void apiRequest() {
        // 用户会员信息
        memberInfo();

        //用户推广码
        memberSpreadCode();

    }


    /**
     * Sets the header text and always shows the back button.
     */
    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    protected void setTitle(String tile) {
        // An empty or null title is ignored, so the previous header text and mTitle stay.
        if (!CommFun.isNullOrEmpty(tile)) {
            mTitle = tile;
            mHolder.setText(R.id.tv_form_title, tile);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden back button frees its space in the header.
     */
    protected void setBtnBack(boolean isShow) {
        if (isShow) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }


    // 头像
    public void ll_avatarClick(View view) {
        // The avatar upload key needs the member id, so no picker is offered until memberInfo has
        // loaded a member.
        if (mMember == null) {
            MessageBox.show("登录状态已过期，请重新登录");
            return;
        }

        showPhotoSelectPopupWindow();
    }

    // 绑定手机号
    public void ll_mobileClick(View view) {
        Intent intent = new Intent(this, BindMobileActivity.class);
        // Passes type 2 to the bind-mobile screen; the value is read by that activity.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    // 账号ID
    public void ll_uidClick(View view) {
        // Reads the mobile label into uid; the web page opened below is a fixed address that does
        // not include it.
        String uid = mHolder.getViewText(R.id.tv_mobile);

        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "详情");
        String url = "https://magapp.fishing.example/mag/wap/v1/wap/waphome/user";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 修改昵称
    public void ll_nicknameClick(View view) {
        // The dialog's two strings are its title and its hint text.
        EditTextDialog edt = new EditTextDialog(this, "设置昵称", "在此输入昵称");
        edt.setDialogListener(new EditTextDialog.DialogListener() {
            @Override
            public void onOkClick(String content) {
                // Only the nickname key is sent, so the edit endpoint receives a partial update.
                PageData pd = new PageData();
                pd.put("nickname", content);

                // 个人会员资料修改
                memberEdit(pd);

                // Sets the label right away, without waiting for the server; a 200 reply then
                // triggers memberInfo, which rebinds the nickname the server holds.
                mHolder.setText(R.id.tv_nickname, content);
            }

            @Override
            public void onCancelClick() {

            }
        });
        edt.show();
        return;
    }

    public void ll_idcard_verifyAssetClick(View view) {
        /*状态
         * 已认证，待认证，待审核，认证失败
         */
        int auth = mAuthState;
        // Case trace: auth 2 shows "已认证", auth 4 or above shows an empty message. Any auth below
        // 2, including the initial -1 and 0 and 1, or auth 3, opens the real-name screen.
        if (auth >= 2 && 3 != auth)
            MessageBox.show(2 == auth ? "已认证" : "");
        else {
            Intent intent = new Intent(this, RealnameAuthActivity.class);
            startActivity(intent);
        }

        return;
    }

    public void ll_face_verifyAssetClick(View view) {
        // Unboxes the field; it is -1 until bindMember receives a non-null auth state.
        int auth = mAuthState;
        if (auth < 1) {
            MessageBox.show("请先完成实名认证");
            return;
        }

        // Status 1 counts as verified; every other value, including the initial 0, opens the
        // face-verify screen.
        if (1 == mFaceVerifyStatus) {
            MessageBox.show("已认证");
        } else {
            Intent intent = new Intent(this, FaceVerifyActivity.class);
            startActivity(intent);
        }

        return;
    }

    public void ll_examClick(View view) {

        int auth = mAuthState;
        // Auth below 1 (the initial -1 or 0) blocks the exam and shows a prompt instead.
        if (auth < 1) {
            MessageBox.show("请先完成实名认证");
            return;
        }


        int exam = mExamState;

        // Exam states below 2, and so the initial -1 as well, open the exam screen. Only states of
        // 2 or more reach the else branch, where 2 shows "已通过" and higher values show an empty
        // message.
        if (exam < 2) {
            Intent intent = new Intent(this, ExamActivity.class);
            startActivity(intent);
        } else {
            if (0 == exam)
                MessageBox.show("待考试");
            else if (1 == exam)
                MessageBox.show("未通过");
            else if (2 == exam)
                MessageBox.show("已通过");
            else
                MessageBox.show("");
        }


        return;
    }

    public void ll_addressClick(View view) {
        Intent intent = new Intent(this, AddressListActivity.class);
        startActivity(intent);
        return;
    }

    public void ll_invitation_codeClick(View view) {
        Intent intent = new Intent(this, InvitationCodeActivity.class);
        startActivity(intent);
        return;
    }

    // 用户注销
    @Event(R.id.btn_logout)
    private void btn_logoutClick(View view) {
        // Clears the stored login through AppData before the login screen starts; finish then
        // removes this screen from the back stack.
        AppData.logout();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        this.finish();
    }


    public void memberPaymentClick(View view) {
        // 会员支付
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // Opens the goods detail screen with a fixed id of 1 for the membership purchase.
        intent.putExtra("id", 1);
        startActivity(intent);
    }

    // region 图片设置
    private void showPhotoSelectPopupWindow() {
        // A new popup is created on each avatar click and anchored to the root view.
        PhotoSelectPopupWindow mPhotoSelectPopwindow = new PhotoSelectPopupWindow(this);
        mPhotoSelectPopwindow.showPopupWindow(mContentView);
        mPhotoSelectPopwindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // Starts the camera-and-crop picker; onCamera does not read its argument.
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // 从相册选择
                memberProfileHelper.onClick(2, getTakePhoto());
            }

            @Override
            public void onCancelClick() {

            }
        });
    }


    @Override
    public void takeCancel() {
        // Cancel and failure only call the base class; no message is shown here.
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Hands every returned image to showImg, which lays them out and may upload the last one.
        showImg(result.getImages());
    }


    private void showImg(ArrayList<TImage> images) {
        // The upload key below needs the member id, so nothing is shown or uploaded without a
        // loaded member.
        if (mMember == null) {
            MessageBox.show("登录状态已过期，请重新登录");
            return;
        }

        // 成批显示图片
        LinearLayout imgList = findViewById(R.id.llImages);

        int len = images.size();

        // 每行显示两张压缩图
        for (int i = 0; i < len - 1; i = i + 2) {
            // Inflated without a parent, and then attached by addView at the end of each pass.
            View imgShow = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView iv1 = imgShow.findViewById(R.id.imgShow1);
            ImageView iv2 = imgShow.findViewById(R.id.imgShow2);
            // Glide loads the compressed copy of each image rather than the original file.
            Glide.with(this)
                    .load(new File(images.get(i).getCompressPath()))
                    .into(iv1);

            Glide.with(this)
                    .load(new File(images.get(i + 1).getCompressPath()))
                    .into(iv2);

            imgList.addView(imgShow);
        }

        // 奇数
        if (images.size() % 2 == 1) {
            ImageView iv1 = findViewById(R.id.img_avatar);
            File f = new File(images.get(images.size() - 1).getCompressPath());

            RequestOptions.bitmapTransform(new RoundedCorners(800));
            // The compressed file has to exist on disk; if it does not, a message is shown and no
            // upload starts.
            if (f.exists()) {
                // Key shape: with member id 42 and file a.jpg, the key is member_avatar/ followed
                // by today's yyyyMMdd, then /42_a.jpg. The date folder and the id prefix separate
                // uploads by day and by member.
                String objKey = String.format("member_avatar/%s/%d_%s",
                        CommFun.getDateString("yyyyMMdd"), mMember.getId(), f.getName());
                String filePath = f.getPath();
                String pathName = f.getAbsolutePath();

                uploadImg(objKey, filePath); // 上传图片

            } else {
                MessageBox.show("文件不存在");
            }
        }
    }

    @Deprecated
    private void uploadImgDel(File f) {
        // Posts the File object itself under "avatar" to the change-avatar endpoint; the callback
        // only calls the base handler.
        PageData pd = new PageData();
        pd.put("avatar", f);
        ApiHelper.requestSystem(ApiUrl.changeAvatar, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
            }
        });
    }


    // endregion


    // region 业务接口
    // 会员信息
    public void memberInfo() {
        // Sends an empty body, so the member is identified by whatever the request helper
        // attaches.
        PageData postData = new PageData();

        ApiUtils.postRequest(Const.memberInfo, postData,
                new ApiCallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess, Response response) {
                        super.onSuccess(isSuccess, response);
                        // Stops the spinner before any checks, so a null or non-200 reply still
                        // ends the pull-to-refresh.
                        srl.setRefreshing(false); // 停止刷新
                        if (response == null) return;

                        int status = response.getCode();
                        // Any code other than 200 leaves mMember and all labels as they were.
                        if (status != 200) {
                            return;
                        }

                        // Parses the data part into MemberModel; a missing model or member also
                        // keeps the previous state.
                        MemberModel memberModel = (MemberModel) response.getDataVO(MemberModel.class);

                        if (memberModel != null) {
                            Member member = memberModel.getMember();
                            if (member == null) return;

                            mMember = member;

                            bindMember(mMember);
                        }


                    }
                });
    }

    private void bindMember(Member member) {
        // A null member changes nothing on screen.
        if (member == null) return;

        boolean isBindWx = member.isBindWx();
        boolean isBindDy = member.isBindDy();

        String strBindWx = isBindWx ? "已绑定" : "未绑定";
        String strBindDy = isBindDy ? "已绑定" : "未绑定";

        mHolder.setText(R.id.tv_isBindWx, strBindWx).setText(R.id.tv_isBindDy, strBindDy);

        // An empty mobile or nickname shows a prompt label in its place, so the row reads as an
        // action.
        String mobile = CommFun.notEmpty(member.getMobile()) ? member.getMobile() : "绑定手机号";
        String nickname = CommFun.notEmpty(member.getNickname()) ? member.getNickname() : "设置昵称";
        String uid = "" + member.getId();

        // Appends the forum id when it is positive. For example, id 42 with forum id 7 shows
        // "42(7)", and a forum id of 0 shows just "42".
        if (member.getDiscuzUid() > 0) uid += "(" + member.getDiscuzUid() + ")";

        mHolder.setText(R.id.tv_nickname, nickname)
                .setText(R.id.tv_mobile, mobile)
                .setText(R.id.tv_uid, uid);

        Integer authStatus = member.getAuthState();
        Integer examStatus = member.getExamState();
        Integer verifyStatus = member.getFaceVerifyStatus();


        // States and avatar are only updated when the auth state is present. With a null auth
        // state, only the bind, mobile, nickname and id labels change.
        if (authStatus != null) {
            mAuthState = authStatus;
            // Exam and face states may be null here even though auth is not. The click handlers
            // unbox them into int, so a null one keeps its previous value.
            if (examStatus != null) mExamState = examStatus;
            if (verifyStatus != null) mFaceVerifyStatus = verifyStatus;


            if (authStatus != null) {
                // The enum class maps each raw status to its display name; the same pattern is
                // used for the exam and face states below.
                AuthStatusEnum authStatusEnum = AuthStatusEnum.statusOf(authStatus);
                String strAuthStatus = authStatusEnum.getStatusName();

                mHolder.setText(R.id.tv_auth_state, strAuthStatus);
            }
            //考试
            if (examStatus != null) {
                ExamStatusEnum examStatusEnum = ExamStatusEnum.statusOf(examStatus);
                String strAuthStatus = examStatusEnum.getStatusName();

                mHolder.setText(R.id.tv_exam_state, strAuthStatus);
            }
            //活体认证
            if (verifyStatus != null) {
                FaceVerifyStatusEnum faceVerify = FaceVerifyStatusEnum.statusOf(verifyStatus);
                String strAuthStatus = faceVerify.getStatusName();

                mHolder.setText(R.id.tv_face_state, strAuthStatus);
            }

            String avatar = member.getAvatar();
            // A relative path such as img/a.png gets the image host prefix; any value containing
            // "http" is used as it is. The upload path saves a full URL, so it is not prefixed
            // twice.
            if (CommFun.notEmpty(avatar) && !avatar.contains("http")) avatar = Const.IMGURL_PRE + avatar;

            if (CommFun.notEmpty(avatar)) {
                // The holder lookup may return null; bindImage then skips the load.
                bindImage(avatar, (ImageView) mHolder.getView(R.id.img_avatar));
            }
        }
    }

    // 用户推广码
    public void memberSpreadCode() {
        // Posts an empty body; the reply's data is shown as text through toString.
        PageData postData = new PageData();

        ApiUtils.postRequest(Const.memberSpreadCode, postData,
                new ApiCallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess, Response response) {
                        super.onSuccess(isSuccess, response);
                        if (response == null) return;

                        int status = response.getCode();
                        // A non-200 code, or null data, leaves the spread-code label unchanged.
                        if (status != 200) {
                            return;
                        }

                        Object dataObj = response.getData();
                        if (dataObj != null) {
                            String spreadCode = dataObj.toString();

                            mHolder.setText(R.id.tv_spreadCode, spreadCode);
                        }
                    }
                });
    }

    // 个人信息修改
    public void memberEdit(PageData pd) {
        // Posts the caller's map as it is; the nickname and avatar flows each send only the key
        // they change.
        PageData postData = pd;

        ApiUtils.postRequest(Const.memberEdit, postData,
                new ApiCallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess, Response response) {
                        super.onSuccess(isSuccess, response);
                        if (response == null) return;

                        int status = response.getCode();

                        // Only a 200 reply reloads the member info, so the labels reflect the
                        // saved values.
                        if (status == 200) {
                            memberInfo();// 刷新会员信息
                        }

                        // The server message is shown on success and on failure alike.
                        MessageBox.show(response.getMsg());
                    }
                });
    }

    @Deprecated
    // 昵称修改
    public void updateNickname(String nickname) {
        // Returns early on an empty nickname, so no request is sent.
        if (CommFun.isNullOrEmpty(nickname)) return;

        // Updates the label before the request, as ll_nicknameClick does.
        mHolder.setText(R.id.tv_nickname, nickname);
        PageData pd = new PageData();
        pd.put("nickname", nickname);
        ApiHelper.requestSystem(ApiUrl.updateMemberProfile, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response == null) return;

                ResponseHead head = response.getHead();
                if (head == null) return;

                int status = head.getResponse_status();
                String msg = head.getResponse_msg();
                // This older endpoint family signals success with head status 100, and carries the
                // message in the body. Other statuses show the message from the head.
                if (status == 100) {
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if (body != null) {
                        body.getRet();
                        MessageBox.show(body.getMsg());
                    }
                } else {
                    MessageBox.show(msg);
                }
            }
        });
    }

    // 实名认证
    public void realNameAuth(View view) {
        // Reads both inputs from edit fields; an empty name or an empty ID number stops the call
        // with its own prompt.
        String realname = mHolder.getViewText(R.id.et_realname);
        String idcardNum = mHolder.getViewText(R.id.et_idcard_num);

        if (CommFun.isNullOrEmpty(realname)) {
            MessageBox.show("请输入真实姓名");
            return;
        }

        if (CommFun.isNullOrEmpty(idcardNum)) {
            MessageBox.show("请输入身份证号码");
            return;
        }

        PageData pd = new PageData();
        pd.put("realName", realname);
        pd.put("idcardNum", idcardNum);

        ApiHelper.requestSystem(ApiUrl.realNameAuth, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response == null) return;

                ResponseHead head = response.getHead();
                if (head == null) return;

                int status = head.getResponse_status();
                String msg = head.getResponse_msg();
                // The same status-100 convention as updateNickname, with the message shown from
                // the body or the head.
                if (status == 100) {
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if (body != null) {
                        body.getRet();
                        MessageBox.show(body.getMsg());
                    }
                } else {
                    MessageBox.show(msg);
                }
            }
        });
    }

    // endregion

    // region 页面显示
    // 用户会员信息
    private void bindMemberInfo() {
        // Reads the app-wide member info, not the response fields, and only rebinds the mobile
        // label.
        if (AppData.memberInfo == null) return;

        MemberInfo info = AppData.memberInfo;

        String mobile = CommFun.notEmpty(info.getMobile()) ? info.getMobile() : "绑定手机号";

        mHolder.setText(R.id.tv_mobile, mobile);
    }

    // 会员个人资料
    private void bindMemberProfile(MemberProfile memberProfile) {
        // Updates states only when the auth state is present, as bindMember does, but assigns the
        // exam state even when it is null.
        if (memberProfile == null) return;

        Integer authStatus = memberProfile.getAuthState();
        Integer examStatus = memberProfile.getExamState();
        if (authStatus != null) {
            mAuthState = authStatus;
            mExamState = examStatus;

            String strAuthStatus = "";
            // The switch unboxes mAuthState. Values 0 to 2 have labels; any other value leaves the
            // label empty.
            switch (mAuthState) {
                case 0:
                    strAuthStatus = "待认证";
                    break;
                case 1:
                    strAuthStatus = "待审核";
                    break;
                case 2:
                    strAuthStatus = "已认证";
                    break;
            }

            mHolder.setText(R.id.tv_auth_state, strAuthStatus);

            String strExamStatus = "";
            // The same mapping for the exam state; values other than 0, 1 and 2 show an empty
            // label.
            switch (mExamState) {
                case 0:
                    strExamStatus = "待考试";
                    break;
                case 1:
                    strExamStatus = "未通过";
                    break;
                case 2:
                    strExamStatus = "已通过";
                    break;
            }
            mHolder.setText(R.id.tv_exam_state, strExamStatus);

            String avatarPath = memberProfile.getAvatarPath();

            // The avatar path is used as it is, without the host prefix that bindMember adds.
            if (CommFun.notEmpty(avatarPath)) {
                bindImage(avatarPath, (ImageView) mHolder.getView(R.id.img_avatar));
            }

            String nickname = CommFun.notEmpty(memberProfile.getNickname()) ? memberProfile.getNickname() : "设置昵称";
            mHolder.setText(R.id.tv_nickname, nickname);


        }

    }

    // endregion

    // 异步加载图片
    private void bindImage(String imgUrl, ImageView img) {
        // Does nothing for an empty URL or a missing view.
        if (CommFun.notEmpty(imgUrl) && img != null) {

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Replaces the builder just created. RGB_565 stores 2 bytes per pixel instead of 4, so
            // decoded avatars use half the memory; circular cropping and the memory cache apply to
            // every bind.
            builder = new ImageOptions.Builder()
                    .setConfig(Bitmap.Config.RGB_565)
                    .setRadius(10)
                    .setCircular(true)//圆形
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setUseMemCache(true);

            // The size is given in dp and turned into pixels by the device density, so the decode
            // target scales with the screen.
            builder.setSize(DensityUtil.dip2px(850), DensityUtil.dip2px(540));

            ImageOptions options = builder.build();

            // xUtils loads the image asynchronously and sets it on the view.
            x.image().bind(img, imgUrl, options);
        }
    }

    /**
     * objKey is final because the completion callback reads it to update the member and to build
     * the saved URL.
     */
    private void uploadImg(final String objKey, String objectPath) {
        // 阿里云临时密钥授权对接
        initOSS();

        // 构造上传请求。
        String bucket = "lanvivik";
        // The request uploads the local file at objectPath to the given bucket under objKey.
        PutObjectRequest put = new PutObjectRequest(bucket, objKey, objectPath);

        // 上传时生成CRC校验码
        put.setCRC64(OSSRequest.CRC64Config.YES);

        //创建上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Integer percentage, multiplied before dividing, so 512 of 2048 gives 25 rather
                // than 0; only the raw sizes are logged.
                long process = 100 * currentSize / totalSize;
            }
        });

        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                String strInfo = "onSuccess: " + JsonConvertor.toJson(result);

                Log.i(TAG, strInfo);

                // Only HTTP 200 counts as success. It then records the key on the cached member
                // and saves the full URL, with the image host prefix, through memberEdit, which
                // reloads the member on a 200 reply.
                if (200 == result.getStatusCode()) { // 200
                    mMember.setAvatar(objKey);

                    PageData pd = new PageData();
                    pd.put("avatar", Const.IMGURL_PRE + objKey);

                    memberEdit(pd);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String exception = "";
                // Either exception may be null; when both are present, the service exception's
                // text is the one kept in the log message.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    exception = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    exception = serviceException.toString();
                }

                Log.e(TAG, "onFailure: " + exception, clientExcepion);
                // Every failure ends with the same generic message; the details go only to the
                // log.
                MessageBox.show("上传失败");
            }
        });
    }

    public void initOSS() {
        // 通过STS服务获取临时凭证
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(Const.stsServer);


        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时15秒。
        conf.setConnectionTimeout(15 * 1000);
        // socket超时15秒。
        conf.setSocketTimeout(15 * 1000);
        // 最大并发请求数5个。
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数2次。
        conf.setMaxErrorRetry(2);

        // Uses the application context, so the client does not hold a reference to this activity.
        mOss = new OSSClient(this.getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
    }

    // 拍照并裁剪头像
    public void onCamera(View view) {
        // The true argument turns on cropping for the camera capture, and cropConfig sets how the
        // crop works.
        ImagePicker.getInstance().startCamera(this, true, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                // An oval crop, locked to a 1:1 ratio and requested at 400 by 400, keeps avatars
                // square before upload.
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onCropImage(Uri imageUri) {
                String filePath = imageUri.getPath();
                File f = new File(filePath);
                // Uploads only if the cropped file exists; the key shape matches showImg's. It
                // reads mMember's id, which the avatar click guard makes sure is loaded first.
                if (f.exists()) {
                    String objKey = String.format("member_avatar/%s/%d_%s",
                            CommFun.getDateString("yyyyMMdd"), mMember.getId(), f.getName());
                    uploadImg(objKey, filePath); // 上传图片
                }
            }

            @Override
            public void onPickImage(Uri imageUri) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the picker after the base class handles it, so both the
        // camera-crop flow and the take-photo flow receive their results.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same forwarding for permission results, so the picker can continue or call
        // onPermissionDenied.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Accepts a click and does nothing.
     */
    public void onClick(View v) {
        return;
    }
}
