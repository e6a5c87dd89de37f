/*
 * Runs account closing. The user solves an image captcha, requests an SMS code for a mobile
 * number, then submits the mobile and code. loadData requests a captcha and member info.
 * codeCallback keeps the captcha, whose uuid goes with the SMS request, and shows its Base64
 * image. A successful SMS send starts a 30-second countdown in which handler and runnable drive
 * the static time field, and that field also gates further sends. A successful close logs out and
 * opens the login screen.
 */
package com.lanvivik.lediaotong.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import api.model.Code;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.WeixinUser;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import enums.SmsTypeEnum;

import model.AppData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.CommFun;

@ContentView(R.layout.activity_close_account)
public class CloseAccountActivity extends MVPBaseActivity<CloseAccountViewInterface, CloseAccountPresenter> implements CloseAccountViewInterface {

    private static final String TAG = "MemberInfoActivity";


    /**
     * Latest captcha reply; it is null until the first one arrives and is replaced on every
     * refresh, even by a failed reply.
     */
    Code mCodeInfo;

    @Override
    protected CloseAccountPresenter createPresenter() {
        return new CloseAccountPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        setFormHead("账号注销");
    }

    /**
     * Tapping the captcha image fetches a new one.
     */
    @Event(value = R.id.img_code)
    private void img_codeClick(View view) {
        mPresenter.code();
    }

    @Override
    public void loadData() {
        super.loadData();

        // Two independent asynchronous requests, whose replies can arrive in either order.
        mPresenter.code();
        mPresenter.memberInfo();

    }

    @Override
    public void bindData() {
        super.bindData();


    }
    private void bindWeixinUser(WeixinUser weixinUser) {
        //有data先绑定
        if (weixinUser != null) {
            mHolder.setText(R.id.tv_title, weixinUser.getUnionid());
        }

    }

    /**
     * Stores the reply even when it is null or failed. The image is drawn only on code 200 with a
     * non-empty img, decoding Base64 to bytes and then to a Bitmap. If the bytes are not an image,
     * decodeByteArray returns null and the view is cleared.
     */
    @Override
    public void codeCallback(Code codeInfo) {
        this.mCodeInfo = codeInfo;

        if (codeInfo != null && 200 == codeInfo.getCode()) {
            String img = codeInfo.getImg();

            if (CommFun.notEmpty(img)) {
                ImageView img_code = mHolder.getView(R.id.img_code);

                byte[] decode = Base64.decode(img, Base64.DEFAULT);
                img_code.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
            }
        }
    }

    /**
     * Taps less than 1000 ms after the previous one are refused: taps at 5000 and 5600 ms differ
     * by 600, so the second is rejected. The timestamp is updated before the field checks, so a
     * tap refused for an empty field still restarts the window.
     */
    @Event(value = R.id.btn_send_code)
    private void btn_send_codeClick(View view) {
        if (System.currentTimeMillis() - clickTime < 1000) {
            MessageBox.show("您点的太快啦");
            return;
        }
        clickTime = System.currentTimeMillis();

        String et_mobile = mHolder.getViewText(R.id.et_mobile);
        if (CommFun.isNullOrEmpty(et_mobile)) {
            MessageBox.show("请输入手机号");
            return;
        }
        String answer = mHolder.getViewText(R.id.et_answer);
        if (CommFun.isNullOrEmpty(answer)) {
            MessageBox.show("请输入上方答案");
            return;
        }

        // While the countdown is above zero the tap does nothing and shows no message.
        if (time <= 0) {
            mPresenter.sendSmsCode(et_mobile, SmsTypeEnum.CLOSEACCOUNT.getType(), answer, mCodeInfo);
        }
    }


    /**
     * Static, so every instance of this screen shares it; onDestroy resets it to 0 so a new screen
     * can send again.
     */
    private static int time ;
    /**
     * Created on the thread that constructs the activity, so its posts run on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Each tick lowers time and shows it. Starting from 30, the first tick after 1 s shows "(29)"
     * and later ticks count down to "(0)", at which point sending is allowed again. The next tick
     * (-1) restores the plain blue label.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time--;
                    if (time >= 0) {
                        mHolder.setText(R.id.btn_send_code, "发送验证码(" + time + ")");
                        mHolder.setTextColor(R.id.btn_send_code, R.color.text_content);
                    } else {
                        mHolder.setText(R.id.btn_send_code, "发送验证码");
                        mHolder.setTextColor(R.id.btn_send_code, R.color.blue2);
                    }
                }
            });
            // Reposts itself every second with no end, so time keeps falling below zero until
            // removeCallbacks runs in sendSmsCodeCallback or onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * On 200 it restarts the countdown at 30. On any other code it fetches a fresh captcha, since
     * the old answer may no longer be accepted, and shows the server message. A null response is
     * ignored.
     */
    @Override
    public void sendSmsCodeCallback(Response response) {
        if (response != null) {
            if (200 == response.getCode()) {
                time = 30;
                // drop a countdown still pending from an earlier send
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
                MessageBox.show("发送成功");
            } else {
                mPresenter.code();
                MessageBox.show(response.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        // no tick is left running, so let the next screen send again
        time = 0;
        super.onDestroy();
    }

    /**
     * Called by the presenter after each SMS reply, writing back the number the code was sent to.
     */
    @Override
    public void setMobileEditText(String mobile) {
        mHolder.setText(R.id.et_mobile, mobile);
    }

    /**
     * No local checks: empty fields are sent as they are, and the server reply decides the
     * outcome.
     */
    @Event(value = R.id.btn_ok)
    private void btn_okClick(View view) {
        String et_mobile = mHolder.getViewText(R.id.et_mobile);
        String et_verification_code = mHolder.getViewText(R.id.et_verification_code);
        mPresenter.closeAccount(et_mobile, et_verification_code);
    }
    /**
     * On 200 it logs out, opens login and finishes this screen. The server message is shown for
     * any non-null reply.
     */
    @Override
    public void closeAccountCallback(Response response) {
        if (response != null) {
            if (200 == response.getCode()) {
                AppData.logout();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
            MessageBox.show(response.getMsg());
        }
    }
    /**
     * Fills the nickname, puts the mobile into the tv_invitation_code view and loads the avatar.
     * The avatar URL is used as returned, without the image prefix. Null replies and non-200
     * replies are ignored.
     */
    @Override
    public void memberInfoCallback(Response response) {
        if (response != null) {
            if (200 == response.getCode()) {
                // app/member/info answers {member, memberAuth}
                MemberModel model = response.getDataVO(MemberModel.class);
                Member memberInfo = model == null ? null : model.getMember();
                if (memberInfo != null) {
                    mHolder.setText(R.id.tv_username, memberInfo.getNickname());
                    mHolder.setText(R.id.tv_invitation_code, memberInfo.getMobile());

                    String avatar = memberInfo.getAvatar();
                    if (CommFun.notEmpty(avatar)) {
                        bindImage(avatar, (ImageView) mHolder.getView(R.id.img_avatar));
                    }
                }
            }
        }
    }
    private void bindImage(String url, ImageView imageView) {
        if (!CommFun.notEmpty(url) || imageView == null) { return; }
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder
                .setConfig(Bitmap.Config.RGB_565)
                .setRadius(10)
                .setCircular(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true);
        // A 200×200 dp request becomes 600×600 pixels at density 3.0.
        float sizeDP = 200 ;
        float imageWidth = sizeDP;
        float imageHeight = sizeDP;
        builder.setSize(
                DensityUtil.dip2px(imageWidth),
                DensityUtil.dip2px(imageHeight));
        ImageOptions options = builder.build();
        x.image().bind(imageView, url, options);
    }

}
