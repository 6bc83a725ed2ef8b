package com.melvilia.model;

import java.util.HashMap;

/**
 * Base Class representing a custom data model.
 */
public class DataModel {
    private final String name;

    private final HashMap<String, Entry> entries;

    /**
     * Creates data model.
     *
     * @param name model name
     */
    DataModel(String name) {
        this.name = name;
        entries = new HashMap<>();
    }

    /**
     * Returns name for a model.
     *
     * @return model name
     */
    public String getName() {
        return name;
    }

    /**
     * returns entries in a model.
     *
     * @return entries
     */
    public HashMap<String, Entry> getEntries() {
        // The lock only guards reading the reference. The caller gets the live map and must
        // synchronize on it while iterating, because put also locks on it.
        synchronized (entries) {
            return entries;
        }
    }

    /**
     * A repeated key replaces the earlier entry, so the last write wins.
     */
    void put(String key, Object value, Object extra) {
        synchronized (entries) {
            // Every write allocates a new immutable Entry. Updates never change an existing Entry
            // in place.
            entries.put(key, new Entry(value, extra));
        }
    }

    /**
     * Value type hints for entries.
     */
    public enum ValueType {
        SHORT
    }


    /**
     * Class representing a key in a model.
     */
    public static class Entry {
        public final Object value;
        public final Object extra;

        /**
         * Creates an Entry.
         *
         * @param value value
         * @param extra extra
         */
        public Entry(final Object value, final Object extra) {
            this.value = value;
            this.extra = extra;
        }
    }
}
