package utils.file;

import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    /** A byte count for people: "512B", "1.50KB", "2.31MB", "1.02GB". */
    public static String getPrintSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        if (value < 1024) {
            return String.format(Locale.US, "%.2fKB", value);
        }
        value /= 1024.0;
        if (value < 1024) {
            return String.format(Locale.US, "%.2fMB", value);
        }
        return String.format(Locale.US, "%.2fGB", value / 1024.0);
    }
}
