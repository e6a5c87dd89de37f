// Stand-in for Umeng share (not served here): takes the platform keys; sharing is not available.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
