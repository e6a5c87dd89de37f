/*
 * Shows the signed-in member's avatar, nickname, mobile number and WeChat binding state, and sends
 * taps on those rows to binding, unbinding or closing the account. bindData first checks the login
 * state, then reads the member from AppData into mMember and fills the views through bindMember.
 * The click handlers later rely on that mMember. Unbinding asks for confirmation, posts an empty
 * PageData to the unbind endpoint, and closes the screen when the reply code is 200. Binding is
 * not done here: the user is sent to the login screen and this screen closes.
 */
package com.lanvivik.lediaotong.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.Response;

import base.BaseActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import model.AppData;
import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.CommFun;

@ContentView(value = R.layout.activity_account_secruity)
public class AccountSecurity extends BaseActivity {
    private final static String TAG = "AccountSecurity";
    private int count;

    @Override
    public void initView() {
        super.initView();
        setFormHead("账号安全");
    }

    @Override
    public void bindData() {
        super.bindData();

        // Without a login there is no member to show, so the screen closes at once, and the return
        // keeps bindMember from running.
        if (!AppData.isLogin()) {
            MessageBox.show("未登录");
            this.finish();
            return;
        }
        mMember = AppData.getMember();
        bindMember(mMember);
    }

    Member mMember;

    private void bindMember(Member member) {
        if (member != null) {
            String url = member.getAvatar();
            // An avatar value that does not contain "http" is treated as a relative path and gets
            // the image host prefix. A null avatar skips this step.
            if (url != null && !url.contains("http"))
                url = Const.IMGURL_PRE + url;

            if(CommFun.notEmpty(url))
                bindImage(url, (ImageView) mHolder.getView(R.id.img_avatar));

            // The label text comes only from isBindWx. The same flag decides the action in
            // ll_isBindWxClick.
            String bind = member.isBindWx() ? "已绑定" : "未绑定";

            mHolder.setText(R.id.tv_nickname, member.getNickname())
                    .setText(R.id.tv_mobile, member.getMobile())
                    .setText(R.id.tv_isBindWx, bind);

        }
    }

    private void bindImage(String url, ImageView imageView) {
        if (!CommFun.notEmpty(url))
            return;

        if (null == imageView)
            return;

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565)
                .setRadius(10).setCircular(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setUseMemCache(true);
        // The 850 by 540 dp target size is converted to pixels for this device. The image is
        // decoded as RGB_565, which uses two bytes per pixel, is drawn as a circle and is cached
        // in memory.
        int w = DensityUtil.dip2px(850);
        int h = DensityUtil.dip2px(540);
        builder.setSize(w,h);
        ImageOptions options = builder.build();
        // xUtils loads the image asynchronously and places it into the view once it arrives.
        x.image().bind(imageView, url, options);
    }

    // 绑定或解绑微信
    @Event(value = R.id.ll_isBindWx)
    private void ll_isBindWxClick(View view) {
        // When the login is gone, the login screen opens instead of running any bind action.
        if (!AppData.isLogin()) {
            MessageBox.show("您未登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // mMember is the signed-in member that bindData read.
        boolean bind = mMember.isBindWx();
        // A member who is already bound goes to the confirmed unbind flow. Any other member is
        // sent to log in with WeChat.
        if (bind) {
            unbindWeChat();
        } else {
            bindingWeChat();
        }
    }

    @Event(value = R.id.ll_closeAccount)
    private void ll_closeAccountClick(View view) {
        if (!AppData.isLogin()) {
            MessageBox.show("您未登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Account closing happens entirely in CloseAccountActivity; this screen only opens it.
        startActivity(new Intent(this, CloseAccountActivity.class));
    }

    private void unbindWeChat() {
        // The network call runs only after OK is pressed. Cancel does nothing and leaves the
        // screen as it was.
        ConfirmDialog dialog = new ConfirmDialog(this, "是否解绑微信");
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                PageData pageData = new PageData();
                ApiUtils.postRequest(Const.unbindWeChat, pageData, new ApiCallBack() {
                    @Override
                    public void onSuccess(boolean success, Response response) {
                        super.onSuccess(success, response);
                        // The server message is shown whatever the outcome. Only code 200 closes
                        // the screen; any other code keeps it open.
                        MessageBox.show(response.getMsg());
                        if (200 == response.getCode()) {
                            AccountSecurity.this.finish();
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });

        dialog.show();

    }

    private void bindingWeChat() {
        // WeChat binding happens through WeChat login on the login screen. This screen closes so
        // the user does not come back to its old binding state.
        MessageBox.show("请在登录页面使用微信登录");
        startActivity(new Intent(this, LoginActivity.class));
        this.finish();
    }

}
