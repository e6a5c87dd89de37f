/*
 * Turns a popup choice into a TakePhoto request. Each onClick makes a timestamped jpg target under
 * the external storage temp folder and applies the compression and gallery options. It then
 * chooses capture, multi-pick, document pick or gallery pick from the type, the limit and the crop
 * and isFile flags. The flags are package-visible fields with these defaults: compression on, crop
 * off, gallery rather than documents, and 800 by 800.
 */
package com.lanvivik.lediaotong.content;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TakePhotoOptions;

public class PublishContentHelper {

    private View rootView;
    /**
     * When true, a single pick uses the documents picker instead of the gallery.
     */
    boolean isFile = false;
    /**
     * cropWidth and cropHeight act both as the crop aspect and as the compression pixel cap.
     */
    int cropWidth = 800;
    int cropHeight = 800;
    boolean isCompress = true;
    /**
     * When false, getCropOptions returns null and onClick uses the non-crop TakePhoto calls.
     */
    boolean crop = false;


    public static PublishContentHelper of(View rootView) {
        PublishContentHelper publishContentHelper = new PublishContentHelper(rootView);
        return publishContentHelper;
    }

    private PublishContentHelper(View rootView) {
        this.rootView = rootView;
        init();
    }

    private void init() {

    }

    public void onClick(int type, TakePhoto takePhoto, int limit) {
        // Produces a file such as /temp/<millis>.jpg under the external storage root, used as the
        // capture or crop output URI.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");

        // Creates any missing parent folders so the output file can be written.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(file);
        // Both configurations are applied before the pick call, so they cover this request.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        switch (type) {
            case 1:
                if (crop) {
                    takePhoto.onPickFromCaptureWithCrop(uri, getCropOptions());
                } else {
                    takePhoto.onPickFromCapture(uri);
                }
                break;
            case 2:
                // A limit above 1 uses multi-pick capped at that limit; a limit of 1 falls back to
                // a single picker.
                if (limit > 1) {
                    if (crop) {
                        takePhoto.onPickMultipleWithCrop(limit, getCropOptions());
                    } else {
                        takePhoto.onPickMultiple(limit);
                    }
                } else {
                    if (isFile) {
                        if (crop) {
                            takePhoto.onPickFromDocumentsWithCrop(uri, getCropOptions());
                        } else {
                            takePhoto.onPickFromDocuments();
                        }
                    } else {
                        if (crop) {
                            takePhoto.onPickFromGalleryWithCrop(uri, getCropOptions());
                        } else {
                            takePhoto.onPickFromGallery();
                        }
                    }
                }
                break;
            // Any other type starts no pick, although the file and configuration steps have
            // already run.
            default:
                break;
        }
    }

    /**
     * 设置TakePhoto参数
     *
     * @param takePhoto TakePhoto
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses TakePhoto's built-in gallery screen.
        builder.setWithOwnGallery(true);

        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 设置图片压缩参数
     *
     * @param takePhoto TakePhoto
     */
    private void configCompress(TakePhoto takePhoto) {
        // When isCompress is false, a null config is passed so no compression runs; otherwise an
        // explicit config is built.
        if (!isCompress) {
            // A null config with the progress bar off means no compression runs.
            takePhoto.onEnableCompress(null, false);
        } else {
            int maxSize = Integer.parseInt("102400");
            int width = Integer.parseInt(String.valueOf(cropWidth));
            int height = Integer.parseInt(String.valueOf(cropHeight));

            boolean showProgressBar = true;
            CompressConfig.Builder cBuilder = new CompressConfig.Builder().setMaxSize(maxSize);
            // The pixel cap is the longer side; with the 800 by 800 defaults it is 800.
            cBuilder.setMaxPixel(width >= height ? width : height);
            // Keeps the raw original alongside the compressed copy.
            cBuilder.enableReserveRaw(true);
            CompressConfig config = cBuilder.create();
            takePhoto.onEnableCompress(config, showProgressBar);
        }
    }

    /**
     * 获取裁切参数
     */
    private CropOptions getCropOptions() {
        if (!crop) {
            return null;
        }
        int height = Integer.parseInt(String.valueOf(cropHeight));
        int width = Integer.parseInt(String.valueOf(cropWidth));
        boolean withWonCrop = false;

        CropOptions.Builder builder = new CropOptions.Builder();
        // crop is already true at this point, so the aspect branch runs; 800:800 gives a 1:1
        // ratio.
        if (crop) {
            builder.setAspectX(width).setAspectY(height);
        } else {
            builder.setOutputX(width).setOutputY(height);
        }
        // false selects a crop tool other than TakePhoto's own crop screen.
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

}
