/*
 * Reads a value from a string-keyed map. It returns the given default when the map is null, the
 * key is missing, the value is null or the read throws.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.Map;

public class SafeMap {

    public static <T> T transformTo(Map<String, Object> m, String key, T defValue) {

        if (m == null) {
            return defValue;
        }
        T result = defValue;
        try {
            if (m.get(key) != null) {
                result = (T) m.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T transformTo(Map<String, Object> m, String key, T defValue, Class<T> vClass) {

        if (m == null) {
            return defValue;
        }
        T result = defValue;
        try {
            Object value = m.get(key);
            // This overload also checks the type: a value of another class, such as a String when
            // Integer.class is asked for, gives defValue.
            if (value != null && vClass.isInstance(value)) {
                result = (T) value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
