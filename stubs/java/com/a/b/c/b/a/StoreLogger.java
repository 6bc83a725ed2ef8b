/*
 * Stand-in for the video heartbeat library's store logger (the in-tree com.a.b copy lacks it):
 * the first plugin of every pipeline; it notes in the store when the pipeline starts and stops.
 */
package com.a.b.c.b.a;

import com.a.b.a.Store;
import com.a.b.a.a.Plugin;

public class StoreLogger implements Plugin {
    private final Store store;

    public StoreLogger(Store store) {
        this.store = store;
    }

    @Override
    public String getName() {
        return "logger";
    }

    @Override
    public void setActive(boolean active) {
        store.warn(getName(), active ? "pipeline started" : "pipeline stopped");
    }
}
