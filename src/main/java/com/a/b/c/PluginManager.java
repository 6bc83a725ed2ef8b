package com.a.b.c;

import com.a.b.a.a.Pipeline;
import com.a.b.a.a.Plugin;
import com.a.b.a.Store;
import com.a.b.a.MemoryStore;
import com.a.b.c.b.a.StoreLogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This top-level manager builds the plugin pipeline for a session and applies configuration to it.
 *
 * @see Config
 */
public class PluginManager {
    private String tag = PluginManager.class.getSimpleName();

    private Store store = new MemoryStore();
    private Pipeline pipeline;
    private boolean destroyed;

    /**
     * Creates the pipeline, adds the store logger and the given plugins, and initializes it.
     */
    public PluginManager(final Options options, List<com.a.b.a.a.Plugin> plugins) {

        // The pipeline shares the manager's store, so enabling or disabling the store in
        // applyConfig affects every plugin.
        pipeline = new Pipeline(store);
        // The store logger is added before the sorted plugins, so it always comes first in the
        // pipeline.
        pipeline.addPlugin(new StoreLogger(store));

        // A null plugin list leaves only the store logger in the pipeline.
        if (plugins != null) {
            // Sort the plugins: heartbeat first, then analytics, then player
            Collections.sort(plugins, new Comparator<Plugin>() {
                @Override
                public int compare(Plugin lhs, Plugin rhs) {
                    if (lhs.getName().equals("adobe-heartbeat") && rhs.getName().equals("adobe-analytics")) {
                        return -1;
                    } else if (lhs.getName().equals("adobe-heartbeat") && rhs.getName().equals("player")) {
                        return -1;
                    } else if (lhs.getName().equals("adobe-analytics") && rhs.getName().equals("adobe-heartbeat")) {
                        return 1;
                    } else if (lhs.getName().equals("adobe-analytics") && rhs.getName().equals("player")) {
                        return -1;
                    } else if (lhs.getName().equals("player") && rhs.getName().equals("adobe-heartbeat")) {
                        return 1;
                    } else if (lhs.getName().equals("player") && rhs.getName().equals("adobe-analytics")) {
                        return 1;
                    } else {
                        return Integer.compare(rank(lhs.getName()), rank(rhs.getName()));
                    }
                }
            });

            for (Plugin plugin : plugins) {
                pipeline.addPlugin(plugin);
            }
        }

        pipeline.initialize();
        destroyed = false;
    }

    private static int rank(String name) {
        if ("adobe-heartbeat".equals(name)) {
            return 0;
        } else if ("player".equals(name)) {
            return 2;
        }
        return 1;
    }

    /**
     * Apply a configuration object to this instance.
     *
     * @param config Must not be null; its enabled flag enables or disables the store.
     */
    public synchronized void applyConfig(Config config) {
        if (config == null) {
            throw new Error("Configuration object cannot be NULL.");
        }
        if (config.enabled) {
            store.enable();
        } else {
            store.disable();
        }

        // Check to see if this module has been destroyed
        if (destroyed) {
            store.warn(this.tag, "Instance is destroyed.");
        }
    }

    /**
     * Destroys the pipeline; further calls do nothing.
     */
    public synchronized void destroy() {
        // Check the local destroyed flag
        if (destroyed) {
            return;
        }

        // Destroying twice is guarded by the flag, so the pipeline is destroyed at most once.
        pipeline.destroy();
        destroyed = true;
    }
}
