package utils;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin without tones, through the platform's ICU "Han-Latin" transliteration
 * (Android 10 and later). For example "长江 渔政abc" gives "changjiang yuzhengabc": the syllables of
 * each run of Chinese characters are joined, other characters stay as they are.
 */
public class HanziToPinyin {

    /**
     * Built on first use under the class lock, then reused.
     */
    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            try {
                // The readings used in names and places (e.g. 长 in 长江 as "chang").
                transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
            } catch (IllegalArgumentException e) {
                // Used when the "Names" variant is not available; general readings then apply.
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
        }
        return transliterator;
    }

    /** The pinyin of the text; "" for null. */
    public static String getPinYin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = i;
            boolean han = isHan(text.charAt(i));
            // Splits the text into alternating runs of Han and non-Han characters; only Han runs
            // are transliterated.
            while (i < text.length() && isHan(text.charAt(i)) == han) {
                i++;
            }
            String run = text.substring(start, i);
            if (han) {
                // All whitespace the transliteration puts between syllables is removed, so "长江"
                // becomes one word, "changjiang".
                sb.append(transliterator().transliterate(run).replaceAll("\\s+", ""));
            } else {
                sb.append(run);
            }
        }
        return sb.toString();
    }

    private static boolean isHan(char c) {
        // Checks a single char, so a Han character outside the BMP (a surrogate pair) counts as
        // non-Han and stays as it is.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
