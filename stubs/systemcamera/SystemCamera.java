// Stand-in helper shared by the photo libraries' stand-ins (takephoto, gzuliyujiang image picker): the system's capture intent.
package systemcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Taking a photo with the system camera into a file under the cache dir. Each library's stand-in
 * keeps its own request codes and reports failures its own way.
 */
public final class SystemCamera {
    private static final String TAG = "SystemCamera";

    private SystemCamera() {
    }

    /** The file cache/&lt;dirName&gt;/&lt;name&gt;, its folder made and any earlier file of that name deleted. */
    public static File prepareTarget(Context context, String dirName, String name) {
        File dir = new File(context.getCacheDir(), dirName);
        dir.mkdirs();
        File file = new File(dir, name);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /** The capture intent that writes its photo to the given file. */
    public static Intent captureIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Camera apps that ignore EXTRA_OUTPUT return a small bitmap in "data". */
    public static void saveThumbnail(Intent data, File file) {
        Object extra = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(extra instanceof Bitmap)) {
            return;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            Log.w(TAG, "save thumbnail", e);
        }
    }

    /** Only an app that declares CAMERA must hold it before it may start the capture intent. */
    public static boolean needsCameraPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package info", e);
        }
        return false;
    }

    /** The app's FileProvider (authority <package>.fileprovider) if it covers the file, else a file Uri. */
    private static Uri uriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }
}
