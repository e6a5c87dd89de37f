package utils.image;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import utils.Base64Util;
import utils.file.FileUtils;

/**
 * An image file as Base64 text (as OCR services take it).
 */
public class Base64Image {

    /** The file's bytes in Base64 on one line; null when the file cannot be read. */
    public static String imageToBase64(String path) {
        if (path == null) {
            return null;
        }
        try {
            // A missing or unreadable file throws IOException here and gives null. The Base64 text
            // is about 4/3 the size of the file.
            return Base64Util.encode(FileUtils.readBytes(new File(path)));
        } catch (IOException e) {
            Log.e("Base64Image", "imageToBase64 " + path, e);
            return null;
        }
    }
}
