/*
 * Sets up the Umeng SDKs in a single call: UMinit starts the common SDK with the key, channel and
 * message secret from PushConstants, registers the Weixin share platform and its FileProvider
 * authority, then tunes analytics crash capture and page tracking.
 */
package com.lanvivik.lediaotong.umeng;

import android.content.Context;
import android.os.Handler;

import com.lanvivik.lediaotong.MyApplication;
import com.lanvivik.lediaotong.umeng.push.PushConstants;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * 友盟初始化配置类
 * **/


public class UmInitConfig {
    private static final String TAG = MyApplication.class.getName();
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";

    private Handler handler;


    /**
     * The key, channel and secret are read from PushConstants at call time, so a different CHANNEL
     * must be assigned before this runs to take effect.
     */
    public void UMinit(Context context) {
        //友盟初始化
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL , UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        // 设置微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
        // 微信FileProvider
        PlatformConfig.setWXFileProvider("com.lanvivik.lediaotong.fileprovider");

        // 关闭友盟的crash捕获
        MobclickAgent.setCatchUncaughtExceptions(false);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

}
