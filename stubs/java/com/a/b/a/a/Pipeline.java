/*
 * Stand-in for the video heartbeat library's plugin pipeline (the in-tree com.a.b copy lacks it):
 * holds the plugins in the order added, starts and stops them together.
 */
package com.a.b.a.a;

import com.a.b.a.Store;

import java.util.ArrayList;
import java.util.List;

public class Pipeline {
    private final Store store;
    private final List<Plugin> plugins = new ArrayList<>();
    private boolean initialized;

    public Pipeline(Store store) {
        this.store = store;
    }

    public synchronized void addPlugin(Plugin plugin) {
        plugins.add(plugin);
        if (initialized) {
            plugin.setActive(true);
        }
    }

    public synchronized void initialize() {
        initialized = true;
        for (Plugin plugin : plugins) {
            plugin.setActive(true);
        }
    }

    public synchronized void destroy() {
        for (Plugin plugin : plugins) {
            plugin.setActive(false);
        }
        plugins.clear();
        initialized = false;
        store.warn("Pipeline", "destroyed");
    }

    public synchronized List<Plugin> getPlugins() {
        return new ArrayList<>(plugins);
    }
}
