/*
 * Configures the TakePhoto library to capture or pick photos for real-name authentication. onClick
 * builds a new JPEG target under external storage's temp folder and applies the compression and
 * gallery options to the given TakePhoto. It then starts a camera capture for id 1, or a pick of
 * up to two images for id 2. The cropWidth, cropHeight, isCompress and crop fields are read on
 * each call, so changing them before onClick affects the next request.
 */
package com.lanvivik.lediaotong.member;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TakePhotoOptions;

/**
 * 实名认证
 */
public class RealnameAuthHelper {
    /**
     * 输出图片文件
     */
    boolean isFile = false;
    /**
     * 剪裁宽
     */
    int cropWidth = 850;
    /**
     * 剪裁高
     */
    int cropHeight = 540;
    /**
     * 是否压缩
     */
    boolean isCompress = true;
    /**
     * 是否剪裁
     */
    boolean crop = false;
    private View rootView;

    /**
     * Instances are created only through this factory, because the constructor is private.
     */
    public static RealnameAuthHelper of(View rootView) {
        return new RealnameAuthHelper(rootView);
    }

    private RealnameAuthHelper(View rootView) {
        this.rootView = rootView;
        init();
    }


    private void init() {

    }

    public void onClick(int id,TakePhoto takePhoto) {
        // The current millisecond time makes each call's file name new. The parent folder is
        // created when absent.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression and options must be set on the TakePhoto instance before the pick starts so
        // they apply to it.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // Ids other than 1 and 2 only create the folder and apply the configuration.
        switch (id) {
            case 1://拍照
                if (crop) {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                } else {
                    takePhoto.onPickFromCapture(imageUri);
                }

                break;
            case 2:

                if (crop) {
                    // The argument 2 caps the number of images picked. imageUri is not used on
                    // this path.
                    takePhoto.onPickMultipleWithCrop(2, getCropOptions());

                } else {
                    takePhoto.onPickMultiple(2);

                }
                break;
        }
    }
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Picking uses the library's own gallery screen instead of the system picker.
        builder.setWithOwnGallery(true);

        takePhoto.setTakePhotoOptions(builder.create());
    }
    //压缩配置
    private void configCompress(TakePhoto takePhoto) {
        // With isCompress false a null config is passed so no compression runs; otherwise
        // compression targets about 100 KB and the longer crop side, 850 for 850x540.
        if (!isCompress) {
            takePhoto.onEnableCompress(null, false);
        } else {
            int maxSize = 102400;
            CompressConfig config;
            int w = cropWidth;
            int h = cropHeight;

                    // enableReserveRaw keeps the original image beside the compressed copy.
                    config = new CompressConfig.Builder().setMaxSize(maxSize)
                            .setMaxPixel(w >= h ? w : h)
                            .enableReserveRaw(true)
                            .create();

        takePhoto.onEnableCompress(config, true);
        }
    }

    /**
     * 剪裁配置
     * @return
     */
    private CropOptions getCropOptions() {
        // Returns null when cropping is off. With cropping on, the aspect ratio is 850:540.
        // setWithOwnCrop(false) hands cropping to the system crop tool rather than the library's
        // own.
        if (!crop) return null;
        int h = cropHeight;
        int w = cropWidth;
        CropOptions.Builder builder = new CropOptions.Builder();
        if (crop) {
            builder.setAspectX(w).setAspectY(h);
        } else {
            builder.setOutputX(w).setOutputY(h);
        }
        builder.setWithOwnCrop(false);
        return builder.create();
    }
}
