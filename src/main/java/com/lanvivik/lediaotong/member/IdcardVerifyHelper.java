/*
 * Configures a TakePhoto instance and starts a pick: id 1 selects up to 5 images from the album,
 * and id 2 captures one photo into a temp file, either one optionally cropped. The flag and size
 * fields decide the choices. With the defaults, pictures are cropped to a 1:1 aspect of 800 by 800
 * and compressed by TakePhoto's own compressor to at most 100 KB and 800 pixels on the longer
 * side. Compression and options are applied again before every pick, so changing a field takes
 * effect on the next call.
 */
package com.lanvivik.lediaotong.member;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TakePhotoOptions;

public class IdcardVerifyHelper {
    /**
     * 是否裁剪
     */
    boolean isCrop = true;
    /**
     * 使用来源 相册
     */
    String from = "gallery";
    /**
     * 使用自带相册
     */
    boolean ownGallery = true;

    /**
     * 纠正拍照的照片旋转角度
     */
    boolean corretcImage = false;

    /**
     * 是否压缩
     */
    boolean compress = true;

    /**
     * 是否使用自带压缩
     */
    boolean ownCompress = true;

    /**
     * 裁剪尺寸 宽
     */
    int width = 800;

    /**
     * 裁剪尺寸 高
     */
    int height = 800;

    /**
     * 使用自带裁剪
     */
    boolean ownCrop = false;

    /**
     * 是否按比例裁剪
     */
    boolean aspect = true;
    private View rootView;

    /**
     * The only way to build one, since the constructor is private.
     */
    public static IdcardVerifyHelper of(View rootView) {
        return new IdcardVerifyHelper(rootView);
    }

    private IdcardVerifyHelper(View rootView) {
        this.rootView = rootView;
    }

    public void onClick(int id, TakePhoto takePhoto) {
        Uri imageUri;
        // A new file named after the current milliseconds under external storage's temp folder, as
        // /temp/<millis>.jpg; only id 2 uses it, as the capture target.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        // Creates the temp folder on first use so the capture has somewhere to write.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        imageUri = Uri.fromFile(file);
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // Ids other than 1 and 2 start nothing, although the compression and option settings above
        // have still been applied.
        switch (id) {
            case 1:
                // 从相册多选
                if (isCrop) {
                    takePhoto.onPickMultipleWithCrop(5, getCropOptions());
                } else {
                    takePhoto.onPickMultiple(5);
                }
                break;
            case 2:
                // 拍照
                if (isCrop) {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                } else {
                    takePhoto.onPickFromCapture(imageUri);
                }
                break;
        }
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Each option is only ever switched on, so a false flag leaves the builder's default.
        if (ownGallery) builder.setWithOwnGallery(true);
        if (corretcImage) builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // With compress set to false, a null config is passed, and compression is disabled.
        if (!compress) {
            takePhoto.onEnableCompress(null, false);
        } else {
            CompressConfig config;
            if (ownCompress) {
                // Max pixel is the longer crop side, 800 with the defaults or 1200 for 1200 by
                // 900; enableReserveRaw asks to keep the uncompressed original as well.
                CompressConfig.Builder builder = new CompressConfig.Builder().setMaxSize(100 * 1024)
                        .setMaxPixel(width >= height ? width : height)
                        .enableReserveRaw(true);
                config = builder.create();
            } else {
                // The Luban path caps width and height separately rather than the longer side,
                // with the same limit of 100 * 1024 = 102400 bytes.
                LubanOptions option = new LubanOptions.Builder()
                        .setMaxHeight(height)
                        .setMaxWidth(width)
                        .setMaxSize(100 * 1024)
                        .create();
                config = CompressConfig.ofLuban(option);
                config.enableReserveRaw(true);
            }

            takePhoto.onEnableCompress(config, true);
        }

    }

    private CropOptions getCropOptions() {
        // This returns null whenever isCrop is false, so crop options are only built when cropping.
        if (!isCrop) {
            return null;
        }
        int height = this.height;
        int width = this.width;
        boolean withWonCrop = this.ownCrop;
        CropOptions.Builder builder = new CropOptions.Builder();
        // Aspect mode sets only the ratio, and 800:800 is 1:1; otherwise the output is fixed at
        // 800 by 800 pixels.
        if (aspect) {
            builder.setAspectX(width).setAspectY(height);
        } else {
            builder.setOutputX(width).setOutputY(height);
        }
        // ownCrop is false by default, which leaves TakePhoto's built-in cropper unused.
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }
}
