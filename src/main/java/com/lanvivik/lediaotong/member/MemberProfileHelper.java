/*
 * Prepares a TakePhoto instance and starts a capture or pick. Each onClick makes a timestamped jpg
 * path under external storage "/temp" and applies the compression and gallery options. It then
 * chooses the TakePhoto call from the source and the crop and isFile flags. As set here, the flags
 * give no crop, the gallery rather than documents, compression on and an 800 by 800 size.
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

public class MemberProfileHelper {

    private View rootView;

    /**
     * With source 2, true picks through the documents picker instead of the gallery.
     */
    boolean isFile = false;


    /**
     * The crop size also caps compression: the larger side, 800, becomes the maximum pixel size.
     */
    int cropWidth = 800;
    int cropHeight = 800;
    boolean isCompress = true;
    boolean crop = false;

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static MemberProfileHelper of(View rootView){
        return new MemberProfileHelper(rootView);
    }

    private MemberProfileHelper(View rootView){
        this.rootView = rootView;
        init();
    }


    /**
     *
     * @param where 拍摄模式1，本地图库2
     * @param takePhoto
     */
    public void onClick(int where, TakePhoto takePhoto) {
        // Each call targets a new file named by the current milliseconds, such as
        // "/temp/<millis>.jpg" under the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // Compression and options are applied before the pick starts, so they cover this pick.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // 1 is camera capture and 2 is the gallery or documents; any other value only does the
        // setup above.
        switch (where) {
            case 1:
                if (crop) {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                } else {
                    // The capture is written to imageUri; the picks without crop pass no target
                    // URI.
                    takePhoto.onPickFromCapture(imageUri);
                }
                break;
            case 2:
                if (isFile){
                    if (crop){
                        takePhoto.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
                    }
                    else {
                        takePhoto.onPickFromDocuments();
                    }
                }
                else {
                    if (crop) {
                        takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                    } else {
                        takePhoto.onPickFromGallery();
                    }
                }
                break;
        }
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        //设置是否选择系统图库的图片
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }


    private void configCompress(TakePhoto takePhoto) {
        // Compression is turned off by passing a null config.
        if (!isCompress) {
            takePhoto.onEnableCompress(null, false);
        } else {
            // The size limit is 1024 * 100 = 102400 bytes.
            int maxSize = 1024 * 100;
            int width = cropWidth;
            int height = cropHeight;

            boolean showProgressBar = true;
            boolean enableRawFile = true;
            CompressConfig config;
            config = new CompressConfig.Builder()
                    .setMaxSize(maxSize)
                    .setMaxPixel(width >= height ? width : height)
                    .enableReserveRaw(enableRawFile)
                    .create();
            // TakePhoto shows a progress bar while compressing.
            takePhoto.onEnableCompress(config, showProgressBar);
        }
    }

    /**
     * 获取裁切参数
     */
    private CropOptions getCropOptions() {
        // Returns null when cropping is off; onClick calls this only when crop is true.
        if (!crop) {
            return null;
        }
        int height = cropHeight;
        int width = cropWidth;
        CropOptions.Builder builder = new CropOptions.Builder();
        //设置裁剪
        if (crop) {
            // Past the guard crop is true, so the aspect ratio is set from width and height, which
            // gives 1:1 for 800 by 800.
            builder.setAspectX(width).setAspectY(height);
        } else {
            builder.setOutputX(width).setOutputY(height);
        }
        // false means TakePhoto's own crop tool is not used.
        builder.setWithOwnCrop(false);
        return builder.create();
    }



    private void init(){

    }
}
