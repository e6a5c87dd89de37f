// Stand-in for Umeng analytics (not served here): keeps its settings and collects nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private static boolean catchUncaughtExceptions = true;
    private static PageMode pageMode;

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
