/*
 * Each check asks the package manager of xUtils' application (x.app()) for that package's info: a
 * lookup that succeeds counts as installed, and NameNotFoundException counts as not installed.
 */
package utils;

import android.content.pm.PackageManager;

import org.xutils.x;

/**
 * Whether the map apps used for navigation are installed.
 */
public class PackageManagerUtil {

    private static final String GAODE_MAP = "com.autonavi.minimap";
    private static final String BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String TENCENT_MAP = "com.tencent.map";

    public static boolean haveGaodeMap() {
        return isInstalled(GAODE_MAP);
    }

    public static boolean haveBaiduMap() {
        return isInstalled(BAIDU_MAP);
    }

    public static boolean haveTencentMap() {
        return isInstalled(TENCENT_MAP);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra details, and the returned info is dropped because only
            // whether the lookup throws matters.
            x.app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
