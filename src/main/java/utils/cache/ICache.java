package utils.cache;

/**
 * A store of texts by key.
 */
public interface ICache {

    /** Keeps the value with no time limit. */
    void put(String key, String value);

    /** Keeps the value for saveTime seconds. */
    void put(String key, String value, int saveTime);

    /** The kept value, or null when there is none or its time is up. */
    String getAsString(String key);
}
