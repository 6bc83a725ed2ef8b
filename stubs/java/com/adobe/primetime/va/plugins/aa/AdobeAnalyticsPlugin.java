/*
 * Stand-in for Adobe's video heartbeat (not served by any registry): the "adobe-analytics" plugin of the
 * heartbeat pipeline; it keeps the app's delegate and whether the pipeline runs it.
 */
package com.adobe.primetime.va.plugins.aa;

import com.a.b.a.a.Plugin;

public class AdobeAnalyticsPlugin implements Plugin {
    private final Object delegate;
    private boolean active;

    public AdobeAnalyticsPlugin(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return "adobe-analytics";
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
