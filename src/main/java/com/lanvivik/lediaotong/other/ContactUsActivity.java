/*
 * Backs the contact screen. It shows the server domain and stores the manifest's install channel
 * in the static PushConstants.CHANNEL for the logo click to display. Click handlers dial the
 * association or technical support number, open WeChat mini programs, show the bundled privacy
 * page, open the fishing rules article and copy the signing SHA1 to the clipboard.
 */
package com.lanvivik.lediaotong.other;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import api.Const;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import custom_view.MessageBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFunAndroid;

@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity {

    private int count;
    private static final String TAG = "ContactUsActivity";

    @Override
    public void initView() {
        super.initView(); // 调用父类方法
        setFormHead("联系我们"); // 设置标题

        mHolder.setText(R.id.tv_domain, Const.SERVER_DOMAIN);

        // Same channel lookup as on the about screen; a failed package lookup is only printed and
        // leaves CHANNEL unchanged.
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            PushConstants.CHANNEL = msg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * logo图片点击事件,显示渠道号
     */
    @Event(R.id.img_logo)
    private void img_logoClick(View v) {
        MessageBox.show(PushConstants.CHANNEL);
    }


    @Event(R.id.img_weixin)
    private void img_weixinClick(View v) {
        MessageBox.show("打开小程序");

        // A fresh IWXAPI is created on each click; miniprogramType 0 picks the release build, as
        // the note below says.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = 0;// 如果需要跳转的是开发版、体验版，可传入 WXMiniProgram.MINI_PROGRAM_TYPE_DEVELOP 、 WXMiniProgram.MINI_PROGRAM_TYPE_PREVIEW，默认跳正式版。
        api.sendReq(req);
    }

    /**
     * 协会电话
     */
    @Event(R.id.ll_association)
    private void ll_associationClick(View v) {
        // The number dialed is whatever text the matching phone field shows, so changing that
        // layout text changes the number called.
        callPhoneCheckPermission(this, mHolder.getViewText(R.id.tv_mobile_association));
    }

    /**
     * 技术支持电话
     */
    @Event(R.id.ll_technology)
    private void ll_technologyClick(View v) {
        callPhoneCheckPermission(this, mHolder.getViewText(R.id.tv_mobile_technology));
    }

    /**
     * 微信小程序客服
     */
    @Event(R.id.ll_weixin_mini_customservice)
    private void ll_weixin_mini_customserviceClick(View v) {
        // Opens the customer service page of the mini program through the inherited gotoWxMini
        // helper.
        gotoWxMini("YOUR_MINI_PROGRAM_ID", "/pages/mod/service/index");
    }

    /**
     * 隐私政策
     */
    @Event(R.id.btn_privacy)
    private void btn_privacyClick(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "隐私政策");
        // Unlike the about screen, this privacy page loads from a file bundled in the app's
        // assets.
        intent.putExtra("url", "file:///android_asset/privacy.html");
        startActivity(intent);
    }


    /**
     * 垂钓管理办法
     */
    @Event(R.id.btn_law)
    private void btn_lawClick(View v) {
        // The rules open as article 13 in ArticleDetailActivity, passing type 1 and a fixed title
        // rather than a web url.
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra("id", 13);
        intent.putExtra("type", 1);
        intent.putExtra("title", "垂钓管理办法");
        startActivity(intent);
    }


    /**
     * 复制应用签名的SHA1到剪切板
     */
    @Event(R.id.tv_copyright)
    private void tv_copyrightClick(View v) {
        String sha1 = CommFunAndroid.sHA1(this);
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("simple text", sha1));
        MessageBox.show("已复制到剪切板");
    }
}
