/*
 * Stand-in for the video heartbeat library's in-memory store (the in-tree com.a.b copy lacks it):
 * an enabled flag and the warnings logged while enabled.
 */
package com.a.b.a;

import java.util.ArrayList;
import java.util.List;

public class MemoryStore implements Store {
    private boolean enabled;
    private final List<String> warnings = new ArrayList<>();

    @Override
    public synchronized void enable() {
        enabled = true;
    }

    @Override
    public synchronized void disable() {
        enabled = false;
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized void warn(String tag, String message) {
        if (enabled) {
            warnings.add("[" + tag + "] " + message);
        }
    }

    public synchronized List<String> getWarnings() {
        return new ArrayList<>(warnings);
    }
}
