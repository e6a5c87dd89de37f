package utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Plain helpers for strings, numbers and dates. None of them throws on null or unreadable input.
 */
public class CommFun {

    /** Date texts that toDate understands, tried in this order; the whole text must match. */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "yyyy年MM月dd日",
            "HH:mm:ss",
            "HH:mm"
    };

    /**
     * Digits only: no sign, no point and no spaces, so "" and " 12" fail.
     */
    private static final Pattern DIGITS = Pattern.compile("\\d+");
    /**
     * A dot needs digits after it, so "1." and ".5" are not numbers here.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");
    private static final Random RANDOM = new Random();

    /** True when the text has at least one character. */
    public static Boolean notEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /** True when the number is not 0 (0 stands for "no value", e.g. no location fix). */
    public static Boolean notEmpty(double value) {
        // -0.0 == 0 in Java, so -0.0 also counts as no value.
        return value != 0;
    }

    /** True when the text is null or has no characters. */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Null-safe equality of two texts. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Only digits, e.g. "123" (an id). */
    public static boolean isNum(String str) {
        // Not trimmed, unlike isNumber.
        return str != null && DIGITS.matcher(str).matches();
    }

    /** A whole or decimal number, with an optional sign, e.g. "-1.5". */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    /** The value (a text or a number) as an int ("30" or 30.0 give 30), or defaultValue when it is not a number. */
    public static int toInt32(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // Integer comes first, so whole texts stay exact. The double path takes "30.0" or "1e3"
        // and truncates toward zero ("-2.9" gives -2). The cast clamps values beyond int range,
        // and "NaN" gives 0, not defaultValue.
        String s = value.toString().trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /** The text as a double, or defaultValue when it is not a number. */
    public static double toDouble(String str, double defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Accepts whatever Double.parseDouble accepts, so "1e3", "NaN" and "Infinity" pass
            // here even though isNumber rejects them.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The current time in the given format, e.g. getDateString("yyyyMMdd") gives "20240305". */
    public static String getDateString(String format) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /** The date in the given format; "" for null. */
    public static String toDateString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * A date text (see toDate) in another format, e.g. "2024-03-05 08:30:00" with "MM-dd" gives "03-05".
     * A text that is not a date comes back unchanged; null gives "".
     */
    public static String toDateString(String dateStr, String format) {
        if (dateStr == null) {
            return "";
        }
        Date date = toDate(dateStr);
        return date == null ? dateStr : toDateString(date, format);
    }

    /** The date of a text such as "2024-03-05 08:30:00", "2024-03-05" or "08:30"; null when unreadable. */
    public static Date toDate(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        String s = dateStr.trim();
        if (s.length() == 0) {
            return null;
        }
        // The time-only patterns give that time on 1 January 1970 in the default zone.
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Non-lenient, so "2024-02-30" is rejected instead of rolling over to 1 March.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            // parse stops at the first character it cannot read, without failing. The index check
            // rejects trailing text, e.g. "2024-03-05 08:30" against "yyyy-MM-dd".
            if (date != null && position.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /** A time stamp in milliseconds (as text) in the given format; "" when it is not a number. */
    public static String toDateStampToDateStr(String stamp, String format) {
        // Only digits pass, so a negative stamp gives "". The catch covers digit texts too long
        // for a long.
        if (!isNum(stamp == null ? null : stamp.trim())) {
            return "";
        }
        try {
            return toDateString(new Date(Long.parseLong(stamp.trim())), format);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A unique number made of the time to the millisecond and four random digits, e.g. "202403050830001234567". */
    public static String getOrderNo() {
        // 17 digits of time then 4 random ones, zero-padded: 42 gives "0042".
        return getDateString("yyyyMMddHHmmssSSS") + String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
    }

    /** The mobile number with its middle four digits hidden, e.g. "138****5678"; shorter texts unchanged. */
    public static String getPhone(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        // Keeps the first 3 characters and everything from index 7, so "13812345678" gives
        // "138****5678". A longer text keeps all of its tail.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
