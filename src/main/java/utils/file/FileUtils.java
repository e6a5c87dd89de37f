package utils.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    /** A byte count for people: "512B", "1.50KB", "2.31MB", "1.02GB". */
    public static String getPrintSize(long size) {
        // Below 1024 the count is shown in whole bytes; 1 KB is 1024 B, so 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        if (value < 1024) {
            // Locale.US keeps "." as the decimal separator whatever the device language.
            return String.format(Locale.US, "%.2fKB", value);
        }
        value /= 1024.0;
        if (value < 1024) {
            return String.format(Locale.US, "%.2fMB", value);
        }
        return String.format(Locale.US, "%.2fGB", value / 1024.0);
    }

    /** Everything the stream gives, written to out; neither stream is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Blocks until the stream ends; -1 marks the end.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** The whole content of a file. */
    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is held in memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }
}
