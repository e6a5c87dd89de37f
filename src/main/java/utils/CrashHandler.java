package utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Catches an uncaught exception, writes its stack trace to the crash log (files/crash.log, read back by
 * CommFunAndroid.getErrorLogContent), then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final String LOG_FILE_NAME = "crash.log";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** The crash log file of the app. */
    static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE_NAME);
    }

    /** Becomes the default handler; calling it again keeps the first previous handler. */
    public void init(Context context) {
        // Kept as the application context where there is one, so a screen passed in is not held
        // for the life of the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would store this handler as its own previous handler,
        // and uncaughtException would call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catches Throwable so that a failure while logging cannot stop the exception from
        // reaching the previous handler.
        try {
            writeLog(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "writing the crash log failed", e);
        }
        // With no previous handler, nothing more is done here after logging.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Replaces the log with this crash: time, app and device, thread and stack trace. */
    private void writeLog(Thread thread, Throwable ex) throws Exception {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(CommFun.getDateString("yyyy-MM-dd HH:mm:ss")).append('\n');
        sb.append("versionName=").append(CommFunAndroid.getAppVersionName(mContext)).append('\n');
        sb.append("versionCode=").append(CommFunAndroid.getAppVersionCode(mContext)).append('\n');
        sb.append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        sb.append(stack);
        Log.e(TAG, sb.toString());
        // FileOutputStream without append overwrites the file, so it holds only the latest crash.
        // try-with-resources flushes and closes it before the previous handler runs.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getLogFile(mContext)), "UTF-8")) {
            writer.write(sb.toString());
        }
    }
}
