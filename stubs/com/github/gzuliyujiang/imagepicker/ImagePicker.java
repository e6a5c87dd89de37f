// Stand-in for the gzuliyujiang image picker (not served here): starts the system's capture intent.
package com.github.gzuliyujiang.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;

import systemcamera.SystemCamera;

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
        // The crop settings collected through cropConfig are dropped: the library opens its crop
        // screen with them after the capture, but this stub never crops the photo.
        if (crop) {
            callback.cropConfig(new ActivityBuilder());
        }
        cameraFile = SystemCamera.prepareTarget(activity, "imagepicker", RESULT_NAME);
        if (SystemCamera.needsCameraPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return;
        }
        launch(activity);
    }

    private void launch(Activity activity) {
        try {
            activity.startActivityForResult(SystemCamera.captureIntent(activity, cameraFile), REQUEST_CAMERA);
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
            SystemCamera.saveThumbnail(data, file);
        }
        if (!file.isFile() || file.length() == 0) {
            Log.w(TAG, "camera returned no image");
            return;
        }
        Uri uri = Uri.fromFile(file);
        result.onPickImage(uri);
        // onCropImage gets the same uncropped file Uri right after onPickImage, whereas the
        // library reports the cropped result only once its crop step finishes.
        if (cropAfter) {
            result.onCropImage(uri);
        }
    }

    private void clear() {
        callback = null;
        cameraFile = null;
        crop = false;
    }
}
