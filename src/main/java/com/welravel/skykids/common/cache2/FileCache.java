/*
 * Stores each key's value as its own JSON file inside one directory, written and read with Gson.
 * It uses the Type given at construction so generic values can be rebuilt.
 */
package com.welravel.skykids.common.cache2;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;

public class FileCache<T> implements Cache<T> {

    private static final Gson GSON = new Gson();

    private final File file;
    /**
     * The element type is erased from T at runtime, so Gson needs this Type to deserialize.
     */
    private final Type type;

    public FileCache(File file, Type type) {
        this.file = file;
        this.type = type;
    }

    @SuppressLint("NewApi")
    @Override
    public void put(String key, T value) {
        // The directory is created lazily on the first put; if that fails, the value is dropped
        // and only logged.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                timber.log.Timber.e("Failed to create cache directory: %s", file);
                return;
            }
        }
        try (FileWriter fileWriter = new FileWriter(fileFor(key))) {
            GSON.toJson(value, fileWriter);
        } catch (IOException e) {
            timber.log.Timber.e(e, "Failed to save value to file");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public T get(String key) {
        // A missing or unreadable file raises an IOException, so a key never stored reads as null.
        try (FileReader fileReader = new FileReader(fileFor(key))) {
            return GSON.fromJson(fileReader, type);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void clear() {
        // Only direct children are deleted before the directory itself.
        if (file != null && file.exists()) {
            for (File child : file.listFiles()) {
                child.delete();
            }
            file.delete();
        }
    }

    protected File fileFor(String key) {
        return new File(file, key);
    }
}
