/*
 * Holds request parameters and untyped answers as a map of names to values, with typed getters
 * that never throw.
 */
package model;

import java.util.HashMap;

/**
 * Request parameters and untyped answer objects: a map of names to values.
 */
public class PageData extends HashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        if (value == null) return null;
        // A whole-valued number prints without ".0", so 20.0 gives "20" while 2.5 gives "2.5".
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return value.toString();
    }

    public int getInt(String key) {
        // The value is truncated, so "3.9" gives 3; a missing or unreadable value gives 0.
        return (int) getDouble(key);
    }

    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            // A non-numeric text such as "abc" gives 0 instead of throwing.
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
