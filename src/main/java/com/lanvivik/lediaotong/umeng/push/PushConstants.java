/*
 * Holds the Umeng app key, channel, secrets and vendor push credentials as static strings;
 * UmInitConfig.UMinit reads APP_KEY, CHANNEL and MESSAGE_SECRET from here.
 */
package com.lanvivik.lediaotong.umeng.push;

/**
 * 友盟推送配置
 *
 **/
public class PushConstants {
    /**
     * 请填写您的AppKey ,改为手机端开发者模式下的UmengMessageSecret和app 分发渠道名
     */
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";//填写您的Umeng应用的AppKey
    /**
     * Unlike the other fields, CHANNEL is not final, so callers can reassign it, but only a change
     * made before UMinit runs reaches the SDK.
     */
    public static String CHANNEL = "weixin"; //应用发布渠道
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";//填写您的Umeng应用的MessageSecret

    public static final String MI_ID = "YOUR_MI_ID";
    public static final String MI_KEY = "YOUR_MI_KEY";
    public static final String MEI_ZU_ID = "YOUR_MEI_ZU_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEI_ZU_KEY";
    public static final String OPPO_KEY = "YOUR_OPPO_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_SECRET";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_APP_MASTER_SECRET";

}
