/*
 * Stand-in for Adobe's video heartbeat (not served by any registry): builds the in-tree
 * PluginManager over the given plugins (sorted heartbeat, analytics, player) and tears it down.
 * It sends nothing.
 */
package com.adobe.primetime.va;

import com.a.b.a.a.Plugin;
import com.a.b.c.Config;
import com.a.b.c.Options;
import com.a.b.c.PluginManager;

import java.util.List;

public class Heartbeat {
    private final Object delegate;
    private final PluginManager manager;

    /** @param delegate the app's heartbeat delegate, told nothing by this stand-in */
    public Heartbeat(Object delegate, List<Plugin> plugins) {
        this.delegate = delegate;
        this.manager = new PluginManager(new Options(), plugins);
    }

    public void configure(Config config) {
        manager.applyConfig(config);
    }

    public void destroy() {
        manager.destroy();
    }
}
