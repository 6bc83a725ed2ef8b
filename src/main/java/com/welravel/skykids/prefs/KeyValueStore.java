package com.welravel.skykids.prefs;

import java.util.Map;
import java.util.Set;

/**
 * Key-value storage split into named stores; every call takes the store name first and the key
 * second. Callers of the getters always supply their own default.
 */
public interface KeyValueStore {

    boolean getBoolean(String name, String key, final boolean defaultValue);

    boolean contains(String name, String key);

    Map<String, ?> getAll(String name);

    void putBoolean(String name, String key, boolean value);

    void putString(String name, String key, String value);

    void putStringSet(String name, String key, Set<String> value);

    Set<String> getStringSet(String name, String key);

    void putLong(String name, String key, long value);

    void putInt(String name, String key, int value);

    void remove(String name, String key);

    int getInt(String name, String key, final int defaultValue);

    void clear(String name);

    long getLong(String name, String key, final long defaultValue);

    String getString(String name, String key, final String defaultValue);

    // The names some callers use, with a "2" added to the names above.
    default String getString2(String name, String key, final String defaultValue) { return getString(name, key, defaultValue); }

    default void putString2(String name, String key, String value) { putString(name, key, value); }

    default boolean getBoolean2(String name, String key, final boolean defaultValue) { return getBoolean(name, key, defaultValue); }

    default void putBoolean2(String name, String key, boolean value) { putBoolean(name, key, value); }

    default long getLong2(String name, String key, final long defaultValue) { return getLong(name, key, defaultValue); }

    default void putLong2(String name, String key, long value) { putLong(name, key, value); }

    default void remove2(String name, String key) { remove(name, key); }

    default boolean contains2(String name, String key) { return contains(name, key); }

    default Map<String, ?> getAll2(String name) { return getAll(name); }

    default void putStringSet2(String name, String key, Set<String> value) { putStringSet(name, key, value); }

    default Set<String> getStringSet2(String name, String key) { return getStringSet(name, key); }
}
