// Stand-in for Umeng analytics (not served here): takes its settings and collects nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
