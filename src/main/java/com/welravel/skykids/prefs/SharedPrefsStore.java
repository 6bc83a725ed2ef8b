/*
 * Implements KeyValueStore on Android SharedPreferences, with each store name mapped to a private
 * preferences file that is opened through the context on every call. The put methods use apply,
 * which updates memory at once and writes to disk in the background. remove and clear use commit,
 * which writes synchronously and blocks the calling thread. A read right after a put sees the new
 * value even if the disk write has not finished.
 */
package com.welravel.skykids.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharedPrefsStore implements KeyValueStore {
    private final Context context;

    public SharedPrefsStore(Context context) {
        this.context = context;
    }

    @Override
    public void putString(String prefsName, String key, String value) {
        // Android caches the SharedPreferences object per name, so opening it on each call does
        // not reload the file.
        SharedPreferences preferences = getPreferences(prefsName);
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String prefsName, final String key, final String defaultValue) {
        SharedPreferences preferences = getPreferences(prefsName);
        // SharedPreferences throws ClassCastException if the key holds a value of another type;
        // the same holds for every typed getter here.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String prefsName, String key, boolean value) {
        SharedPreferences preferences = getPreferences(prefsName);
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putLong(String prefsName, String key, long value) {
        SharedPreferences preferences = getPreferences(prefsName);
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putInt(String prefsName, String key, int value) {
        SharedPreferences preferences = getPreferences(prefsName);
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putStringSet(String prefsName, String key, Set<String> value) {
        SharedPreferences preferences = getPreferences(prefsName);
        preferences.edit().putStringSet(key, value).apply();
    }

    @Override
    public Set<String> getStringSet(String prefsName, String key) {
        SharedPreferences preferences = getPreferences(prefsName);
        // A fresh empty HashSet comes back when the key is missing, so an absent key never yields
        // null; otherwise the stored set is returned, which Android says callers must not modify.
        return preferences.getStringSet(key, new HashSet<>());
    }

    @Override
    public boolean getBoolean(String prefsName, final String key, final boolean defaultValue) {
        SharedPreferences preferences = getPreferences(prefsName);
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String prefsName, final String key, final long defaultValue) {
        SharedPreferences preferences = getPreferences(prefsName);
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public int getInt(String prefsName, final String key, final int defaultValue) {
        SharedPreferences preferences = getPreferences(prefsName);
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public Map<String, ?> getAll(String prefsName) {
        SharedPreferences preferences = getPreferences(prefsName);
        // Returns every entry in the named file, keyed by name, with values in their stored types.
        return preferences.getAll();
    }

    @Override
    public boolean contains(String prefsName, String key) {
        return getPreferences(prefsName).contains(key);
    }

    @Override
    public void remove(String prefsName, String key) {
        SharedPreferences preferences = getPreferences(prefsName);
        // commit writes before returning, unlike the apply used by the put methods.
        preferences.edit().remove(key).commit();
    }

    @Override
    public void clear(String prefsName) {
        SharedPreferences preferences = getPreferences(prefsName);
        preferences.edit().clear().commit();
    }

    private SharedPreferences getPreferences(String prefsName) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
