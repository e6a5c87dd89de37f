package utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import utils.file.FileUtils;

/**
 * The file behind a picked Uri (file:// or content://).
 */
public class PickUtils {

    private static final String TAG = "PickUtils";

    /**
     * A path that can be read as a file: the Uri's own path for file://, the media file's path when the
     * provider gives one and it can be read, else a copy in the app's cache folder (cache/pick/<name>).
     * Null when the Uri is null or cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String dataPath = queryString(context, uri, MediaStore.MediaColumns.DATA);
        // The DATA column may name a file this app cannot read, so it is used only when readable;
        // otherwise the content is copied.
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        return copyToCache(context, uri);
    }

    /** The file name shown for the Uri (e.g. "VID_20240305.mp4"), or the last part of its path. */
    public static String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        return uri.getLastPathSegment();
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider left the column out.
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // The provider does not have the column.
            Log.d(TAG, "query " + column + " of " + uri + ": " + e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = getFileName(context, uri);
        if (name == null || name.length() == 0) {
            // No usable name: a time-based one keeps the copy distinct.
            name = "pick_" + System.currentTimeMillis();
        }
        // A "/" in the shown name would point into a subfolder; replacing it keeps the copy
        // directly in cache/pick.
        name = name.replace('/', '_');
        File dir = new File(context.getCacheDir(), "pick");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // A copy with the same name overwrites the earlier one.
        File file = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may give null; the empty file FileOutputStream has already made is
            // removed.
            if (in == null) {
                file.delete();
                return null;
            }
            FileUtils.copy(in, out);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "copy " + uri, e);
            // Removes a partial copy so no broken file is left behind.
            file.delete();
            return null;
        }
    }
}
