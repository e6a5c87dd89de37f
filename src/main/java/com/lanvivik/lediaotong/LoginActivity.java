/*
 * Runs the login screen for four ways in: phone plus SMS code, username and password, WeChat and
 * Douyin. Click handlers check the fields and call the presenter, whose answers return through the
 * callback methods. An answer carrying a non-empty access_token ends in loginSuccess, which stores
 * the token and opens the main pager. A picture captcha is fetched in loadData, again on tap and
 * after a failed SMS send, and its uuid goes with the SMS request and the mobile login. WeChat and
 * Douyin results arrive as extras on a fresh start of this screen and are read in loadData.
 */
package com.lanvivik.lediaotong;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import api.model.Code;
import api.model.Response;
import api.model.WeixinUser;
import api.model.douyin.Userinfo;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.douyin.BindDouyinMobileActivity;
import com.lanvivik.lediaotong.member.BindMobileActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import custom_view.MessageBox;

import dao.TokenDao;

import enums.SmsTypeEnum;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

/**
 * 登录：手机号+短信验证码、账号密码、微信、抖音。
 * 抖音授权回来时（douyinapi.DouYinEntryActivity）带 authCode 打开本页，换取抖音用户后登录；
 * 微信授权回来时（wxapi.WXEntryActivity）带 access_token 和 openid 打开本页，取得微信用户后绑定手机号。
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends MVPBaseActivity<LoginViewInterface, LoginPresenter> implements LoginViewInterface {

    private static final String TAG = "LoginActivity";

    /**
     * App id registered with the WeChat API before each auth request from ll_wechatClick.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 1 手机验证码登录，2 账号密码登录
     */
    private int mLoginType = 1;

    /**
     * 当前图形验证码，发送短信和登录时带上它的 uuid
     */
    Code mCodeInfo;

    /**
     * 短信倒计时秒数，大于 0 时不能再次发送
     */
    private int time = 0;
    /**
     * Main-thread handler for the SMS countdown; runnable reposts itself once a second while time
     * stays above 0.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrement before showing: sendSmsCodeCallback shows 30 and posts the first tick a
            // second later, which shows 29; the tick that takes 1 to 0 resets the label and posts
            // nothing more, ending the loop.
            time--;
            if (time > 0) {
                mHolder.setText(R.id.btn_send_code, "发送验证码(" + time + ")").setTextColor(R.id.btn_send_code, R.color.text_content);
                handler.postDelayed(this, 1000);
            } else {
                // Clamped to 0 so the time > 0 guard in btn_send_codeClick lets the next send
                // through.
                time = 0;
                mHolder.setText(R.id.btn_send_code, "发送验证码").setTextColor(R.id.btn_send_code, R.color.blue2);
            }
        }
    };

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("登录");
        // Start in SMS mode, matching the default of mLoginType.
        showLoginType(1);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A captcha is fetched on every creation, including starts that only carry a WeChat or
        // Douyin result.
        mPresenter.code();

        // 抖音授权成功后的回调
        String authCode = getIntent().getStringExtra("authCode");
        // A Douyin auth code starts a three-step chain: access token, user info, then server
        // login. The wait dialog shown here is closed by whichever callback of the chain stops it,
        // on failure or on the final answer.
        if (CommFun.notEmpty(authCode)) {
            Log.d(TAG, "douyin auth state=" + getIntent().getStringExtra("state")
                    + ", grantedPermissions=" + getIntent().getStringExtra("grantedPermissions"));
            MessageBox.showWaitDialog(this, "正在登录");
            mPresenter.douyinAccessToken(authCode);
        }

        // 微信授权成功后的回调（wxapi.WXEntryActivity）
        String wxOpenId = getIntent().getStringExtra("wxOpenId");
        // WeChat extras already hold the token and openid, so the user is fetched directly, with
        // no wait dialog.
        if (CommFun.notEmpty(wxOpenId)) {
            mPresenter.getWxUserinfo(getIntent().getStringExtra("wxAccessToken"), wxOpenId);
        }
    }

    @Override
    protected void onDestroy() {
        // Drop any queued countdown tick so it cannot touch the views of a destroyed screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void showLoginType(int loginType) {
        // mLoginType decides which fields btn_loginClick reads; tv_switch is labelled with the
        // other mode.
        mLoginType = loginType;
        if (1 == loginType) {
            mHolder.setVisibility_VISIBLE(R.id.ll_mobile_login)
                    .setVisibility_GONE(R.id.ll_username_login)
                    .setText(R.id.tv_switch, "账号密码登录");
        } else {
            mHolder.setVisibility_GONE(R.id.ll_mobile_login)
                    .setVisibility_VISIBLE(R.id.ll_username_login)
                    .setText(R.id.tv_switch, "手机验证码登录");
        }
    }

    @Event(R.id.tv_switch)
    private void tv_switchClick(View view) {
        // Any value but 1 is treated as password mode here and in btn_loginClick, so taps
        // alternate between 1 and 2.
        showLoginType(1 == mLoginType ? 2 : 1);
    }

    @Event(R.id.img_code)
    private void img_codeClick(View view) {
        mPresenter.code();
    }

    @Override
    public void codeCallback(Code code) {
        // Kept even when null or failed, so a failed fetch replaces the old captcha: a null one
        // sends no uuid at login, while the previous picture stays on screen.
        this.mCodeInfo = code;
        if (null == code || 200 != code.getCode()) {
            return;
        }
        String img = code.getImg();
        if (CommFun.notEmpty(img)) {
            ImageView img_code = mHolder.getView(R.id.img_code);
            // img holds the picture as base64; decodeByteArray returns null for bytes it cannot
            // read, and setImageBitmap(null) leaves the view blank.
            byte[] bytes = Base64.decode(img, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            img_code.setImageBitmap(bitmap);
        }
    }

    @Event(R.id.btn_send_code)
    private void btn_send_codeClick(View view) {
        // Taps within 1000 ms of the last accepted one are refused; clickTime is updated before
        // the field checks, so even a tap that fails them opens a new 1 s window.
        long now = System.currentTimeMillis();
        if (now - clickTime < 1000) {
            MessageBox.show("您点的太快啦");
            return;
        }
        clickTime = now;

        String mobile = mHolder.getViewText(R.id.et_mobile);
        if (CommFun.isNullOrEmpty(mobile)) {
            MessageBox.show("请输入手机号");
            return;
        }
        // Only the length is checked, so any 11 characters pass.
        if (mobile.length() != 11) {
            MessageBox.show("请输入正确的手机号");
            return;
        }
        String answer = mHolder.getViewText(R.id.et_answer);
        if (CommFun.isNullOrEmpty(answer)) {
            MessageBox.show("请输入图形验证码");
            return;
        }
        // During the countdown the tap is ignored without a message; the field checks above still
        // run first and may show one.
        if (time > 0) {
            return;
        }
        // The current captcha object is passed as it stands, null included, next to the typed
        // answer.
        mPresenter.sendSmsCode(mobile, SmsTypeEnum.LOGIN.getType(), answer, mCodeInfo);
    }

    @Override
    public void sendSmsCodeCallback(Response response) {
        if (null == response) {
            return;
        }
        if (200 == response.getCode()) {
            // Success locks the button for 30 s; the label shows the count at once.
            time = 30;
            mHolder.setText(R.id.btn_send_code, "发送验证码(" + time + ")").setTextColor(R.id.btn_send_code, R.color.text_content);
            // Clear a pending tick first so two loops never run at once and count down twice as
            // fast.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
            MessageBox.show("发送成功");
        } else {
            // 图形验证码已用掉，换一张
            mPresenter.code();
            MessageBox.show(response.getMsg());
        }
    }

    @Override
    public void sendMobileCodeCallback(Response response) {
        // Handled exactly like the SMS send answer.
        sendSmsCodeCallback(response);
    }

    @Override
    public void setMobileEditText(String mobile) {
        mHolder.setText(R.id.et_mobile, mobile);
    }

    @Event(R.id.btn_login)
    private void btn_loginClick(View view) {
        if (1 == mLoginType) {
            String mobile = mHolder.getViewText(R.id.et_mobile);
            String smsCode = mHolder.getViewText(R.id.et_verification_code);
            if (CommFun.isNullOrEmpty(mobile)) {
                MessageBox.show("请输入手机号");
                return;
            }
            if (CommFun.isNullOrEmpty(smsCode)) {
                MessageBox.show("请输入短信验证码");
                return;
            }
            // Unlike the send button, this path has no tap throttle and no length check on the
            // number.
            PageData pd = new PageData();
            pd.put("mobile", mobile);
            pd.put("code", smsCode);
            // No uuid is sent when the last captcha fetch returned null.
            if (mCodeInfo != null) {
                pd.put("uuid", mCodeInfo.getUuid());
            }
            mPresenter.mobileLogin(pd);
        } else {
            String username = mHolder.getViewText(R.id.et_username);
            String password = mHolder.getViewText(R.id.et_password);
            if (CommFun.isNullOrEmpty(username)) {
                MessageBox.show("请输入账号");
                return;
            }
            if (CommFun.isNullOrEmpty(password)) {
                MessageBox.show("请输入密码");
                return;
            }
            mPresenter.loginByUsername(username, password);
        }
    }

    @Override
    public void loginCallback(Response response) {
        MessageBox.hideWaitDialog();
        if (null == response) {
            return;
        }
        if (200 == response.getCode()) {
            PageData data = (PageData) response.getDataVO(PageData.class);
            // A 200 answer with no data or an empty access_token is treated as failure and shows
            // the server message.
            if (data == null || CommFun.isNullOrEmpty(data.getString("access_token"))) {
                MessageBox.show(response.getMsg());
                return;
            }
            loginSuccess(data);
        } else {
            MessageBox.show(response.getMsg());
        }
    }

    @Override
    public void loginByMobileCallback(Response response) {
        loginCallback(response);
    }

    /**
     * 保存 token 后进入主页
     */
    private void loginSuccess(PageData data) {
        String access_token = data.getString("access_token");
        int expires_in = data.getInt("expires_in");
        try {
            TokenDao.getInstance().loginSuccess(access_token, expires_in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() drops the login screen, so Back from the main pager does not return to it.
        startActivity(new Intent(this, MainViewPagerActivity.class));
        finish();
    }

    // ---------------------------------------------------------------- 微信登录

    @Event(R.id.ll_wechat)
    private void ll_wechatClick(View view) {
        // Null when WeChat is missing; installedWxApi has already told the user.
        IWXAPI api = installedWxApi(this);
        if (api == null) {
            return;
        }
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the profile, not only the openid; WeChat returns state
        // unchanged with the result.
        req.scope = "snsapi_userinfo";
        req.state = "lediaotong_login";
        api.sendReq(req);
    }

    /**
     * 取得微信用户后，绑定手机号完成登录
     */
    @Override
    public void loginByWechat(WeixinUser weixinUser) {
        if (null == weixinUser) {
            MessageBox.show("微信授权失败");
            return;
        }
        // The WeChat user is kept in AppData before BindMobileActivity opens with type 1; this
        // screen then closes.
        AppData.setWeixinUser(weixinUser);
        Intent intent = new Intent(this, BindMobileActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    // ---------------------------------------------------------------- 抖音登录

    @Event(R.id.ll_douyin)
    private void ll_douyinClick(View view) {
        // 抖音开放平台的授权由抖音 App 完成，结果经 DouYinEntryActivity 带 authCode 回到本页
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1128://"));
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            MessageBox.show("请先安装抖音");
        } else {
            MessageBox.show("抖音授权暂不可用");
        }
    }

    @Override
    public void douyinAccessTokenCallback(Response response) {
        // No answer at all ends the chain silently, only closing the dialog.
        if (null == response) {
            MessageBox.hideWaitDialog();
            return;
        }
        if (200 == response.getCode()) {
            PageData data = (PageData) response.getDataVO(PageData.class);
            // Step two of the chain; returning here keeps the dialog open for the next callback.
            if (data != null) {
                mPresenter.douyinUserinfo(data.getString("open_id"), data.getString("access_token"));
                return;
            }
        }
        // Reached on a non-200 code or on 200 with no data; both show the server message.
        MessageBox.hideWaitDialog();
        MessageBox.show(response.getMsg());
    }

    @Override
    public void douyinUserinfoCallback(Response response) {
        if (null == response) {
            MessageBox.hideWaitDialog();
            return;
        }
        if (200 == response.getCode()) {
            Userinfo userinfo = (Userinfo) response.getDataVO(Userinfo.class);
            if (userinfo != null) {
                // The profile is kept in AppData and its fields are renamed to the server's keys,
                // e.g. open_id becomes openId and avatar_larger becomes avatarUrl.
                AppData.setUserInfo(userinfo);

                PageData pd = new PageData();
                pd.put("openId", userinfo.getOpen_id());
                pd.put("unionId", userinfo.getUnion_id());
                pd.put("nickName", userinfo.getNickname());
                pd.put("gender", userinfo.getGender());
                pd.put("city", userinfo.getCity());
                pd.put("country", userinfo.getCountry());
                pd.put("avatarUrl", userinfo.getAvatar_larger());
                mPresenter.loginByDouyin(pd);
                return;
            }
        }
        MessageBox.hideWaitDialog();
        MessageBox.show(response.getMsg());
    }

    /**
     * 抖音账号已绑定手机号时直接登录；服务器未给 token 时，先去绑定手机号
     */
    @Override
    public void loginByDouyinCallback(Response response) {
        // Last step of the Douyin chain, so the dialog closes whatever the outcome.
        MessageBox.hideWaitDialog();
        if (null == response) {
            return;
        }
        if (200 != response.getCode()) {
            MessageBox.show(response.getMsg());
            return;
        }
        PageData data = (PageData) response.getDataVO(PageData.class);
        // A 200 with no data takes the binding path as well.
        if (data != null && CommFun.notEmpty(data.getString("access_token"))) {
            loginSuccess(data);
        } else {
            Intent intent = new Intent(this, BindDouyinMobileActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
        }
    }
}
