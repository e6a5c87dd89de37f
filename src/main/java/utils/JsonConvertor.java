package utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

/**
 * JSON to and from objects. A null or unreadable text gives null.
 * Whole numbers inside untyped values (Object, Map) stay whole, so they come back out unchanged.
 */
public class JsonConvertor {

    /**
     * LONG_OR_DOUBLE reads numbers in untyped values as Long when whole, else Double; Gson's
     * default would turn 5 into 5.0.
     */
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Converts an untyped value (a map or list read from JSON) into the given type. */
    public static <T> T convert(Object value, Type type) {
        if (value == null) return null;
        // Goes through JSON text, so the same Gson rules apply, and a value that does not fit
        // gives null.
        return fromJson(gson.toJson(value), type);
    }
}
