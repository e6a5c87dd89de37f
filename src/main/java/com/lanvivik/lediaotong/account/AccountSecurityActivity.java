/*
 * Shows the logged-in member's avatar, nickname, mobile and WeChat/Douyin binding state, and lets
 * the user unbind either account, start binding through the login screen, or go on to close the
 * account. bindData fills the screen from the member cached in AppData. A pull-to-refresh asks the
 * presenter for member info, and memberInfoCallback writes the fresh member and auth back into
 * AppData before rebinding the views. mMember is the shared state that the click handlers read to
 * choose between unbinding and binding.
 */
package com.lanvivik.lediaotong.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.Response;

import base.mvp.MVPBaseActivity;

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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;

/**
 * 账号安全
 */
@ContentView(R.layout.activity_account_security)
public class AccountSecurityActivity extends MVPBaseActivity<AccountSecurityViewInterface, AccountSecurityPresenter>
        implements AccountSecurityViewInterface {
    private static final String TAG = "AccountSecurityActivity";
    /**
     * Injected by xUtils from the layout; every use below checks it for null first.
     */
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Set from AppData in bindData and replaced by each successful refresh; the click handlers
     * call its binding getters directly, so they rely on it having been set.
     */
    Member mMember;

    @Override
    protected AccountSecurityPresenter createPresenter() {
        return new AccountSecurityPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        setFormHead("账号安全");

        if (srl != null) {
            srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: ");
                    // The spinner shown by this gesture is stopped in memberInfoCallback once the
                    // reply arrives.
                    apiRequest();
                }
            });
        }
    }

    private void apiRequest() {
        // Asynchronous; the result comes back through memberInfoCallback.
        mPresenter.memberInfo();
    }

    @Override
    public void bindData() {
        super.bindData();

        // finish() does not return, so the code below still runs after the message; with no
        // member, bindMember leaves the views as they are.
        if (!AppData.isLogin()) {
            MessageBox.show("未登录");
            finish();
        }
        // Uses only the locally cached member, with no network call; server data arrives only
        // after a pull-to-refresh.
        mMember = AppData.getMember();
        bindMember(mMember);
    }

    /**
     * Does nothing for a null member, so the views keep their earlier text.
     */
    private void bindMember(Member member) {
        if (member != null) {
            String avatar = member.getAvatar();
            // A value without "http" is treated as a server-relative path and gets the image
            // prefix, e.g. "a.jpg" becomes Const.IMGURL_PRE + "a.jpg". A null avatar is not
            // bound.
            if (avatar != null && !avatar.contains("http")) {
                avatar = Const.IMGURL_PRE + avatar;
            }
            // After prefixing, a non-null string always holds the prefix text, so this check
            // mainly guards a null avatar or an empty prefix.
            if (avatar != null && CommFun.notEmpty(avatar)) {
                bindImage(avatar, (ImageView) mHolder.getView(R.id.img_avatar));
            }

            // Each flag becomes a status label: "已绑定" when true and "未绑定" when false.
            boolean bindWx = member.isBindWx();
            boolean bindDy = member.isBindDy();
            String wx = bindWx ? "已绑定" : "未绑定";
            String dy = bindDy ? "已绑定" : "未绑定";

            mHolder
                    .setText(R.id.tv_nickname, member.getNickname())
                    .setText(R.id.tv_mobile, member.getMobile())
                    .setText(R.id.tv_isBindWx, wx)
                    .setText(R.id.tv_isBindDy, dy)
            ;
        }
    }
    /**
     * Loads the URL through xUtils as a circular, center-cropped image, decoded as RGB_565 (2
     * bytes per pixel) and memory-cached. An empty URL or a missing view returns without loading
     * anything.
     */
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
        // The size is given in dp and scaled to pixels by screen density; at density 2.0 the
        // request is 1700×1080 pixels.
        float sizeDP = 850 ;
        float h = 540 ;
        float imageWidth = sizeDP;
        float imageHeight = h;
        builder.setSize(
                DensityUtil.dip2px(imageWidth),
                DensityUtil.dip2px(imageHeight));
        ImageOptions options = builder.build();
        x.image().bind(imageView, url, options);
    }

    /**
     * If the user is not logged in, this opens the login screen and leaves this screen open.
     * Otherwise mMember's WeChat flag picks unbinding when it is true and binding when it is
     * false.
     */
    @Event(value = R.id.ll_isBindWx)
    private void ll_isBindWxClick(View view) {
        if (!AppData.isLogin()) {
            MessageBox.show("您未登录");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (mMember.isBindWx()) {
                unbindWeChat();
            } else {
                bindingWeChat();
            }
        }
    }
    /**
     * Same flow as the WeChat row, driven by the Douyin flag.
     */
    @Event(value = R.id.ll_isBindDy)
    private void ll_isBindDyClick(View view) {
        if (!AppData.isLogin()) {
            MessageBox.show("您未登录");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (mMember.isBindDy()) {
                unbindDouyin();
            } else {
                bindingDouyin();
            }
        }
    }
    /**
     * Opens the closing screen only when the user is logged in.
     */
    @Event(value = R.id.ll_closeAccount)
    private void ll_closeAccountClick(View view) {
        if (!AppData.isLogin()) {
            MessageBox.show("您未登录");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, CloseAccountActivity.class));
        }
    }

    /**
     * 解绑微信
     */
    private void unbindWeChat() {
        // Nothing is sent until the user confirms. The server message is shown for any reply, but
        // only code 200 finishes this screen, and cancelling does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "是否解绑微信");
        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                // The request carries no parameters.
                PageData pageData = new PageData();
                ApiUtils.postRequest(Const.unbindWeChat, pageData, new ApiCallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess, Response response) {
                        super.onSuccess(isSuccess, response);
                        MessageBox.show(response.getMsg());
                        if (200 == response.getCode()) {
                            AccountSecurityActivity.this.finish();
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {
            }
        });
        confirmDialog.show();
    }

    /**
     * Douyin version of unbindWeChat: same dialog, the same empty request, and the same finish on
     * code 200.
     */
    private void unbindDouyin() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "是否解绑抖音");
        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                PageData pageData = new PageData();
                ApiUtils.postRequest(Const.unbindDouyin, pageData, new ApiCallBack() {
                    @Override
                    public void onSuccess(boolean isSuccess, Response response) {
                        super.onSuccess(isSuccess, response);
                        MessageBox.show(response.getMsg());
                        if (200 == response.getCode()) {
                            AccountSecurityActivity.this.finish();
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {
            }
        });
        confirmDialog.show();
    }
    /**
     * Binding is not done on this screen: the user is sent to the login page to sign in with
     * WeChat, and this screen is closed.
     */
    private void bindingWeChat() {
        MessageBox.show("请在登录页面使用微信登录");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
    private void bindingDouyin() {
        MessageBox.show("请在登录页面使用抖音登录");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Stops the spinner first, even when the response is null. On 200 it parses a MemberModel and
     * rebinds; on 401 it logs out and opens login without finishing. Any other code is ignored.
     */
    @Override
    public void memberInfoCallback(Response response) {
        if (srl != null) {
            srl.setRefreshing(false);
        }

        if (response != null) {
            if (200 == response.getCode()) {
                MemberModel memberModel = (MemberModel) response.getDataVO(MemberModel.class);
                binMember(memberModel);
            } else if (401 == response.getCode()) {
                MessageBox.show("登录已过期，请重新登录！");
                AppData.logout();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Stores the member and auth in AppData, null values included, before the null check. It then
     * updates mMember so later clicks read the server's binding flags, and rebinds the views only
     * for a non-null member.
     */
    private void binMember(MemberModel memberModel) {
        if (memberModel != null) {
            Member member = memberModel.getMember();
            MemberAuth memberAuth = memberModel.getMemberAuth();

            AppData.setMember(member);
            AppData.setMemberAuth(memberAuth);

            mMember = member;

            if (null == member) { return; }
            AppData.setMember(member);
            AppData.setMemberAuth(memberAuth);
            bindMember(member);
        }
    }
}
