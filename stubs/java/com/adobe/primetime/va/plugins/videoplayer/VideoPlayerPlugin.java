/*
 * Stand-in for Adobe's video heartbeat (not served by any registry): the "player" plugin of the
 * heartbeat pipeline; it keeps the app's delegate and whether the pipeline runs it.
 */
package com.adobe.primetime.va.plugins.videoplayer;

import com.a.b.a.a.Plugin;

public class VideoPlayerPlugin implements Plugin {
    private final Object delegate;
    private boolean active;

    public VideoPlayerPlugin(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return "player";
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
