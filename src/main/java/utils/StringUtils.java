package utils;

/**
 * Text checks.
 */
public class StringUtils {

    /** True when the text is null or has no characters. */
    public static boolean isEmpty(String str) {
        // Text made only of spaces does not count as empty.
        return str == null || str.length() == 0;
    }
}
