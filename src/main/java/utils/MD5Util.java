package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text.
 */
public class MD5Util {

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; "" for null. */
    public static String GetMD5Code(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Two hex digits per byte, high nibble first; "& 0xf" drops the sign bits of a
                // negative byte, e.g. (byte) 0xA5 gives "a5".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
