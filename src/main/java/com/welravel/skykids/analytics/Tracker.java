/*
 * Holds up to 100 breadcrumbs in arrival order and drops the oldest when full. stop empties the
 * store and turns recording off for good. Every access to the store and the stopped flag is
 * synchronized, and reads get a copy.
 */
package com.welravel.skykids.analytics;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The crash tracker: keeps the latest breadcrumbs for the crash reporting endpoint until it is
 * stopped. Once stopped it records nothing more.
 */
public class Tracker implements CrashTracker {

    private static final int MAX_BREADCRUMBS = 100;

    private final String endpoint;
    private final ArrayDeque<String> breadcrumbs = new ArrayDeque<>();
    private boolean stopped;

    public Tracker(String endpoint, Context context) {
        this.endpoint = endpoint;
    }

    @Override
    public synchronized void recordBreadcrumb(String path) {
        if (stopped) {
            return;
        }
        // At 100 entries the oldest goes first, so the 101st path evicts the first and the newest
        // 100 are kept.
        if (breadcrumbs.size() == MAX_BREADCRUMBS) {
            breadcrumbs.removeFirst();
        }
        breadcrumbs.addLast(path);
    }

    public synchronized void stop() {
        stopped = true;
        breadcrumbs.clear();
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized List<String> getBreadcrumbs() {
        // Returns a copy, so callers can iterate it while new breadcrumbs keep arriving.
        return new ArrayList<>(breadcrumbs);
    }

    public String getEndpoint() {
        return endpoint;
    }
}
