/*
 * An immutable holder that takes all three values at construction and checks none of them for
 * null. The request is typed Object and may be null, so the code that reads it must test its type
 * before using it.
 */
package com.sky.playerframework.player.coreplayer.drm.impl;

import com.sky.playerframework.player.coreplayer.drm.DrmRequestCallback;

/**
 * A DRM request waiting for the DRM to reach the state it needs: the token it is made with, its
 * payload (a playback or sideload request, or none) and who to tell when the DRM is ready.
 */
public final class CatalogInitTask {
    private final String token;
    private final Object request;
    private final DrmRequestCallback callback;

    public CatalogInitTask(String token, Object request, DrmRequestCallback callback) {
        this.token = token;
        this.request = request;
        this.callback = callback;
    }

    public String getToken() {
        return token;
    }

    public Object getRequest() {
        return request;
    }

    public DrmRequestCallback getCallback() {
        return callback;
    }
}
