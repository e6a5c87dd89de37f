/*
 * Backs the about screen. It shows the server domain and records the install channel from the
 * manifest in the static PushConstants.CHANNEL, which the logo click later displays. Other click
 * handlers open a mini program through the WeChat open SDK, open three agreement pages in
 * WebviewActivity, copy the app signature's SHA1 to the clipboard and launch SpeechDemoActivity.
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
import com.lanvivik.lediaotong.baidu.speech.SpeechDemoActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import custom_view.MessageBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFunAndroid;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    private int count;
    private static final String TAG = "SettingActivity";

    @Override
    public void initView() {
        super.initView(); // 调用父类方法
        setFormHead("关于我们"); // 设置标题

        mHolder.setText(R.id.tv_domain, Const.SERVER_DOMAIN);

        // The UMENG_CHANNEL meta-data value is copied into the shared PushConstants.CHANNEL. If
        // the package lookup fails, the exception is only printed and CHANNEL keeps whatever value
        // it had.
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
        // Reads the shared static, so it shows the last value any screen stored there.
        MessageBox.show(PushConstants.CHANNEL);
    }

    @Event(R.id.img_weixin)
    private void img_weixinClick(View v) {
        MessageBox.show("打开小程序");

        // A fresh IWXAPI is created on each click and the request is sent at once; miniprogramType
        // 0 selects the release build, as the note below says.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = 0;// 如果需要跳转的是开发版、体验版，可传入 WXMiniProgram.MINI_PROGRAM_TYPE_DEVELOP 、 WXMiniProgram.MINI_PROGRAM_TYPE_PREVIEW，默认跳正式版。
        api.sendReq(req);
    }

    /**
     * 用户协议
     */
    @Event(R.id.btn_protocol)
    private void btn_protocolClick(View v) {
        // Each agreement button opens WebviewActivity with a "title" and a "url" extra; the three
        // differ only in title and in the article id at the end of the url.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "https://api.app.example/h5/#/pages/mod/article/detail?id=1");
        startActivity(intent);
    }

    /**
     * 隐私政策
     */
    @Event(R.id.btn_privacy)
    private void btn_privacyClick(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "https://api.app.example/h5/#/pages/mod/article/detail?id=2");
        startActivity(intent);
    }

    /**
     * 垂钓管理办法
     */
    @Event(R.id.btn_law)
    private void btn_lawClick(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "垂钓管理办法");
        intent.putExtra("url", "https://api.app.example/h5/#/pages/mod/article/detail?id=13");
        startActivity(intent);
    }


    /**
     * 复制应用签名的SHA1到剪切板
     */
    @Event(R.id.tv_copyright)
    private void tv_copyrightClick(View v) {
        // CommFunAndroid.sHA1 supplies the signature fingerprint as text, which is placed on the
        // clipboard as a plain-text clip.
        String sha1 = CommFunAndroid.sHA1(this);
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("simple text", sha1));
        MessageBox.show("已复制到剪切板");
    }

    /**
     * Demo功能
     */
    @Event(R.id.tv_company_name)
    private void tv_company_nameClick(View v) {
        Intent intent = new Intent(this, SpeechDemoActivity.class);
        startActivity(intent);
    }
}
