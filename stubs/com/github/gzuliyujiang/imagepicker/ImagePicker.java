// Stand-in for the gzuliyujiang image picker (not served here): starts the system's capture intent.
package com.github.gzuliyujiang.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a photo with the system camera into cache/imagepicker/pickImageResult.jpg and hands it
 * to the PickCallback as a file Uri. The calling activity forwards onActivityResult and
 * onRequestPermissionsResult here.
 */
public final class ImagePicker {
    private static final String TAG = "ImagePicker";
    private static final int REQUEST_CAMERA = 0x7B01;
    private static final int REQUEST_PERMISSION = 0x7B02;
    private static final String RESULT_NAME = "pickImageResult.jpg";
    private static ImagePicker instance;

    private PickCallback callback;
    private boolean crop;
    private ActivityBuilder cropBuilder;
    private File cameraFile;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void startCamera(Activity activity, boolean crop, PickCallback callback) {
        this.callback = callback;
        this.crop = crop;
        this.cropBuilder = null;
        if (crop) {
            cropBuilder = new ActivityBuilder();
            callback.cropConfig(cropBuilder);
        }
        File dir = new File(activity.getCacheDir(), "imagepicker");
        dir.mkdirs();
        cameraFile = new File(dir, RESULT_NAME);
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        if (needsCameraPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return;
        }
        launch(activity);
    }

    private void launch(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            clear();
            Toast.makeText(activity, "没有可用的相机应用", Toast.LENGTH_SHORT).show();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || callback == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launch(activity);
        } else {
            PickCallback denied = callback;
            clear();
            denied.onPermissionDenied(permissions, "拍照需要相机权限，请在设置中开启");
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || callback == null) {
            return;
        }
        PickCallback result = callback;
        File file = cameraFile;
        boolean cropAfter = crop;
        clear();
        if (resultCode != Activity.RESULT_OK || file == null) {
            return;
        }
        if (file.length() == 0) {
            saveThumbnail(data, file);
        }
        if (!file.isFile() || file.length() == 0) {
            Log.w(TAG, "camera returned no image");
            return;
        }
        Uri uri = Uri.fromFile(file);
        result.onPickImage(uri);
        if (cropAfter) {
            result.onCropImage(uri);
        }
    }

    private void clear() {
        callback = null;
        cameraFile = null;
        crop = false;
    }

    /** Camera apps that ignore EXTRA_OUTPUT return a small bitmap in "data". */
    private static void saveThumbnail(Intent data, File file) {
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
    private static boolean needsCameraPermission(Context context) {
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
