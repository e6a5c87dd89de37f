/*
 * Holds a process-wide debug flag as static state, false until setDebug is called.
 */
package base.model;

public class AppConfig {

    private static boolean isDebug;

    public static void setDebug(boolean isDebug) {
        AppConfig.isDebug = isDebug;
    }
    public static boolean isDebug() {
        return isDebug;
    }
}
