// Stand-in for the takephoto library (not served here): starts the system's capture and pick intents.
package org.devio.takephoto.app;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import systemcamera.SystemCamera;

/**
 * Capture and pick through the system's own apps. Results come back through the activity's
 * takeSuccess / takeFail / takeCancel. Every result is a real file under the cache dir;
 * crop and compression settings are taken but not applied (compressed path = original path).
 */
public class TakePhoto {
    private static final String TAG = "TakePhoto";
    static final int REQUEST_CAPTURE = 0x7A01;
    static final int REQUEST_PICK = 0x7A02;
    static final int REQUEST_CAMERA_PERMISSION = 0x7A03;
    private static final String STATE_CAPTURE = "takephoto.captureFile";
    private static final String STATE_LIMIT = "takephoto.limit";

    private final TakePhotoActivity activity;
    private int limit = 1;
    // Target of the running capture; kept across re-creation of the activity.
    private File captureFile;

    /**
     * In the takephoto library TakePhoto is an interface implemented by TakePhotoImpl; here it is
     * a class that only its activity builds.
     */
    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * The takephoto library compresses each result with this config and can show a progress dialog
     * while doing so; here both arguments are dropped.
     */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri);
    }

    /**
     * The takephoto library crops the captured photo with these options before returning it; here
     * the uncropped capture is returned.
     */
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri);
    }

    public void onPickFromGallery() {
        pick(Intent.ACTION_PICK, 1);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(Intent.ACTION_PICK, 1);
    }

    public void onPickFromDocuments() {
        pick(Intent.ACTION_GET_CONTENT, 1);
    }

    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        pick(Intent.ACTION_GET_CONTENT, 1);
    }

    /**
     * The takephoto library opens its own multi-select album for this; here the system picker gets
     * EXTRA_ALLOW_MULTIPLE instead, and picks beyond the limit are dropped in onActivityResult.
     */
    public void onPickMultiple(int limit) {
        pick(Intent.ACTION_GET_CONTENT, limit);
    }

    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        pick(Intent.ACTION_GET_CONTENT, limit);
    }

    /**
     * The caller's output Uri only lends its file name: the photo is written under the cache
     * dir, which the app can always write.
     */
    private void capture(Uri outPutUri) {
        limit = 1;
        // The takephoto library writes the photo to outPutUri itself; here a null or nameless Uri
        // gets a millisecond-stamped .jpg name instead.
        String name = outPutUri != null ? outPutUri.getLastPathSegment() : null;
        if (name == null || name.isEmpty()) {
            name = System.currentTimeMillis() + ".jpg";
        }
        captureFile = SystemCamera.prepareTarget(activity, "takephoto", name);
        if (SystemCamera.needsCameraPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        startCapture();
    }

    private void startCapture() {
        try {
            activity.startActivityForResult(SystemCamera.captureIntent(activity, captureFile), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            captureFile = null;
            activity.takeFail(emptyResult(), "没有可用的相机应用");
        }
    }

    private void pick(String action, int limit) {
        this.limit = Math.max(1, limit);
        Intent intent = new Intent(action);
        if (Intent.ACTION_PICK.equals(action)) {
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (this.limit > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            activity.takeFail(emptyResult(), "没有可用的相册应用");
        }
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        String path = savedInstanceState.getString(STATE_CAPTURE);
        if (path != null) {
            captureFile = new File(path);
        }
        limit = savedInstanceState.getInt(STATE_LIMIT, 1);
    }

    void onSaveInstanceState(Bundle outState) {
        if (captureFile != null) {
            outState.putString(STATE_CAPTURE, captureFile.getAbsolutePath());
        }
        outState.putInt(STATE_LIMIT, limit);
    }

    void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION || captureFile == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCapture();
        } else {
            captureFile = null;
            activity.takeFail(emptyResult(), "没有相机权限");
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            File file = captureFile;
            captureFile = null;
            if (resultCode != Activity.RESULT_OK) {
                activity.takeCancel();
                return;
            }
            if (file != null && file.length() == 0) {
                SystemCamera.saveThumbnail(data, file);
            }
            if (file == null || !file.isFile() || file.length() == 0) {
                activity.takeFail(emptyResult(), "拍照失败");
                return;
            }
            ArrayList<TImage> images = new ArrayList<>();
            images.add(new TImage(file.getAbsolutePath()));
            activity.takeSuccess(new TResult(images));
        } else if (requestCode == REQUEST_PICK) {
            if (resultCode != Activity.RESULT_OK) {
                activity.takeCancel();
                return;
            }
            List<Uri> uris = pickedUris(data);
            ArrayList<TImage> images = new ArrayList<>();
            try {
                for (int i = 0; i < uris.size() && images.size() < limit; i++) {
                    images.add(new TImage(toFilePath(uris.get(i), i)));
                }
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "copy picked image", e);
                activity.takeFail(new TResult(images), "读取图片失败：" + e.getMessage());
                return;
            }
            if (images.isEmpty()) {
                activity.takeFail(new TResult(images), "没有选择图片");
            } else {
                activity.takeSuccess(new TResult(images));
            }
        }
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** A file Uri is used as it is; any other Uri is copied to a file in the cache dir. */
    private String toFilePath(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext != null ? ext : "jpg"));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("无法打开 " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    private static TResult emptyResult() {
        return new TResult(new ArrayList<TImage>());
    }
}
