package utils;

import android.util.Base64;

/**
 * Base64 text of bytes.
 */
public class Base64Util {

    /** Standard Base64 (with "+", "/" and "=" padding) on one line; "" for null. */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        // NO_WRAP: without it, Android breaks the text into lines of 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
