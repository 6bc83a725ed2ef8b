/*
 * A breadcrumb sink for crash reports; Tracker keeps the latest ones.
 */
package com.welravel.skykids.analytics;

/**
 * Receives the analytics paths as breadcrumbs, so that a crash report shows the steps before it.
 */
public interface CrashTracker {

    void recordBreadcrumb(String path);
}
