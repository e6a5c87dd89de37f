package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import utils.file.FileUtils;

/**
 * Helpers that need Android: the app's default preferences, screen, package and device facts.
 * mContext is set by the application (or the first screen); until then xUtils' application is used.
 */
public class CommFunAndroid {

    private static final String TAG = "CommFunAndroid";

    /**
     * This is static, so whatever context is stored here lives as long as the process.
     */
    public static Context mContext;

    private static Context context() {
        // Falls back to xUtils' application when mContext is not set.
        return mContext != null ? mContext : x.app();
    }

    /** The app's default preferences file (<package>_preferences). */
    private static SharedPreferences preferences() {
        Context context = context();
        // This is the file that PreferenceManager.getDefaultSharedPreferences uses, so values are
        // shared with preference screens.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The stored text of the key, or "" when none is stored. */
    public static String getSharedPreferences(String key) {
        return preferences().getString(key, "");
    }

    public static void setSharedPreferences(String key, String value) {
        // apply writes in the background, and a read right after already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Lets the screen use the whole display: content may go into a display cutout, and the status bar is
     * transparent over the top of the window, the content starting below it.
     */
    public static void fullScreenStatuBar(Activity activity) {
        Window window = activity.getWindow();
        // layoutInDisplayCutoutMode exists only from Android 9 (P); older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        // setStatusBarColor only takes effect with the translucent flag cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; the translucent flag would draw its own scrim
        // instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lays the window out under the status bar. LAYOUT_STABLE keeps the
        // insets steady when bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        View content = window.findViewById(android.R.id.content);
        if (content != null) {
            // Pads the content by the system insets, so it starts below the status bar instead of
            // under it.
            content.setFitsSystemWindows(true);
        }
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(float dpValue) {
        float scale = context().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value for positive input: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28. For -10 dp the result is -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /** This app's package information. */
    public static PackageInfo getPackageInfo() {
        Context context = context();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest may give no versionName; "" is returned so callers never get null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** SHA1 of the app's signing certificate as "AB:CD:..."; "" when the package has no signature. */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // & 0xff turns the signed byte into 0..255, so -1 prints as "FF". %02X pads, so 10
                // prints as "0A".
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "sHA1", e);
            return "";
        }
    }

    /** Calls the number at once (the caller has the CALL_PHONE permission). */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an Activity needs a new task, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Size and density of the screen. */
    public static DisplayMetrics getScreenInfo(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Copied into a new object, so a caller changing it does not touch the resources' own
        // metrics.
        metrics.setTo(context.getResources().getDisplayMetrics());
        return metrics;
    }

    /** The device's Android id, or "" when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The crash log that CrashHandler wrote, or "" when there is none. */
    public static String getErrorLogContent() {
        File file = CrashHandler.getLogFile(context());
        // isFile also rules out a folder of the same name.
        if (!file.isFile()) {
            return "";
        }
        try {
            // Read as UTF-8, the same encoding CrashHandler writes.
            return new String(FileUtils.readBytes(file), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "getErrorLogContent", e);
            return "";
        }
    }

    /** The app's cache folder on shared storage when that is mounted, else its internal cache folder. */
    public static String getDiskCachePath() {
        Context context = context();
        // getExternalCacheDir can be null even while storage is mounted, hence the second check
        // and the internal fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                return dir.getPath();
            }
        }
        return context.getCacheDir().getPath();
    }
}
