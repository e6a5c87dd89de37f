package utils.cache;

/**
 * The app's cache (set by the application at start) for texts kept across screens.
 */
public class CacheUtils {

    /**
     * Null until the application sets it.
     */
    public static ACache aCache;

    /** The kept text, or null when there is none (or the cache is not set yet). */
    public static String getString(String key) {
        return aCache == null ? null : aCache.getAsString(key);
    }

    public static void setString(String key, String value) {
        if (aCache != null) {
            // Stored with no time limit; a null value removes the key.
            aCache.put(key, value);
        }
    }
}
