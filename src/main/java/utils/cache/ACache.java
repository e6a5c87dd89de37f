/*
 * Keeps strings in files under the app's cache folder, one file per key, each starting with an
 * expiry time line. get hands out one shared instance per folder, so its synchronized reads and
 * writes all lock the same object. put stores a value with no limit or for a number of seconds,
 * and getAsString drops a file whose first line is missing, unreadable or past.
 */
package utils.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import utils.MD5Util;
import utils.file.FileUtils;

/**
 * A small file cache in the app's cache folder (cache/ACache), one file per key (named by the key's
 * MD5). A file holds the time its value runs out in milliseconds (0: never), a line break, then the value.
 */
public class ACache implements ICache {

    private static final String TAG = "ACache";
    private static final String DIR_NAME = "ACache";
    /**
     * Instances keyed by the folder's absolute path, guarded by the static synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /** The cache of the app; the same object on every call. */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    @Override
    public void put(String key, String value) {
        write(key, value, 0);
    }

    @Override
    public void put(String key, String value, int saveTime) {
        // Seconds become milliseconds in long arithmetic, so a large saveTime cannot overflow int:
        // saveTime 60 at now 1,000,000 gives a deadline of 1,060,000.
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    @Override
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        String content;
        try {
            content = new String(FileUtils.readBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "read " + key, e);
            return null;
        }
        // Only the first line break splits the header from the value, so a value may itself hold
        // line breaks.
        int lineEnd = content.indexOf('\n');
        if (lineEnd < 0) {
            file.delete();
            return null;
        }
        long deadline;
        try {
            deadline = Long.parseLong(content.substring(0, lineEnd));
        } catch (NumberFormatException e) {
            file.delete();
            return null;
        }
        // Deadline 0 means no limit; otherwise a deadline of 1,060,000 read at 1,060,001 deletes
        // the file and answers null, as do the malformed cases above.
        if (deadline != 0 && System.currentTimeMillis() > deadline) {
            file.delete();
            return null;
        }
        return content.substring(lineEnd + 1);
    }

    /** A null value removes the key. */
    private synchronized void write(String key, String value, long deadline) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        // The folder is created only on the first write that needs it.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "write " + key, e);
        }
    }

    private File fileOf(String key) {
        return new File(dir, MD5Util.GetMD5Code(key));
    }
}
