/*
 * Exposes the DRM version and active and ready state, registers activation listeners, error
 * listeners and callbacks, sets or removes a session checker, and ends with release().
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface DrmManager
{
    //
    // Getters
    //
    String getDrmVersion();

    //
    // Interface
    //
    boolean isActive();
    boolean isReady();

    //
    // Callbacks
    //
    void addActivationListener(ActivationListener onDrmActivationListener);
    void addErrorListener(DrmErrorListener drmErrorListener);
    void addCallback(DrmCallback drmCallback);
    void removeSessionChecker(DrmSessionChecker drmSessionChecker);
    void setSessionChecker(final DrmSessionChecker drmSessionChecker);
    void release();
}
