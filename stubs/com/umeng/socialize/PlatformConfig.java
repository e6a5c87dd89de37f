// Stand-in for Umeng share (not served here): keeps the platform keys; sharing is not available.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String wxFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
