/*
 * Storage of typed values under string keys, split into named stores: every method takes the store
 * name first, then the key. Getters return the caller's default when the key is absent, except
 * getStringSet, which takes no default.
 */
package com.welravel.skykids.prefs;

import java.util.Map;
import java.util.Set;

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

    /**
     * Removes every key in the named store, leaving other stores as they are.
     */
    void clear(String name);

    long getLong(String name, String key, final long defaultValue);

    String getString(String name, String key, final String defaultValue);
}
