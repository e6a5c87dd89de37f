/*
 * Renders a view into a bitmap and stores it as a JPEG with a timestamped name, trying the shared
 * gallery first and the app-specific Pictures folder second. On Android 10 and above the gallery
 * entry is made through MediaStore; below that the file is written to public Pictures/lediaotong
 * and announced to the media scanner.
 */
package utils.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;

import utils.CommFun;

/**
 * Saves what a view shows (e.g. a QR code image) as a JPEG in the gallery (Pictures/lediaotong).
 * When the gallery cannot be written, the picture goes to the app's own Pictures folder.
 */
public class SavePhoto {

    private static final String TAG = "SavePhoto";
    private static final String FOLDER = "lediaotong";

    private final Context mContext;

    public SavePhoto(Context context) {
        mContext = context;
    }

    /**
     * Draws the view into a bitmap and saves it. A view that has no size yet is measured first;
     * one that still has none is not saved. (ParseException is declared for the callers that catch it.)
     */
    public void SaveBitmapFromView(View view) throws ParseException {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view not laid out yet reports 0 by 0; measuring with UNSPECIFIED lets it take the size
        // it wants, and layout gives it the bounds that draw needs.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            Log.w(TAG, "the view has no size; nothing saved");
            return;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 view needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name carries the time to the millisecond, so saves within the same second get
        // separate files.
        String name = "IMG_" + CommFun.getDateString("yyyyMMddHHmmssSSS") + ".jpg";
        if (!saveToGallery(bitmap, name)) {
            saveToAppFolder(bitmap, name);
        }
    }

    private boolean saveToGallery(Bitmap bitmap, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = mContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH places the entry under Pictures/lediaotong without needing a file
            // path.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + FOLDER);
            Uri uri = null;
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                // Closing the stream in try-with-resources completes the write before true is
                // returned.
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        // A null stream or a failed compress removes the just-inserted entry, so
                        // no empty image stays in the gallery.
                        resolver.delete(uri, null, null);
                        return false;
                    }
                }
                return true;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "gallery not writable", e);
                if (uri != null) {
                    try {
                        resolver.delete(uri, null, null);
                    } catch (RuntimeException ignored) {
                        // The entry may not exist.
                    }
                }
                return false;
            }
        }
        // Before Android 10 the public Pictures folder is written directly as a file.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        File file = writeFile(bitmap, dir, name);
        if (file == null) {
            return false;
        }
        // The scan broadcast makes the new file show in the gallery.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    private void saveToAppFolder(Bitmap bitmap, String name) {
        File base = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            // getExternalFilesDir is null when shared storage is unavailable; the internal files
            // folder takes its place.
            base = new File(mContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        writeFile(bitmap, base, name);
    }

    /** The written file, or null when it could not be written. */
    private static File writeFile(Bitmap bitmap, File dir, String name) {
        // Creates the folder on first use; an existing folder is used as it is.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return null;
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A false from compress gives null just as an IO failure does.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return null;
        }
    }
}
