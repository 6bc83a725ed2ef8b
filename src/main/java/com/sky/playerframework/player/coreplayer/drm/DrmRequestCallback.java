/*
 * Callbacks for one DRM request given to requestDrm: a ready or error notification, plus two
 * per-request answers about requiring readiness and a session.
 */
package com.sky.playerframework.player.coreplayer.drm;

public interface DrmRequestCallback {
    void onDrmReady(Object requestData);

    void onDrmInitializeError(Object requestData, VgDrmManager.DrmError errorState, int errorStatus, int extendedErrorStatus);

    boolean requiresDrmReady(Object requestData);

    boolean requiresDrmSession(Object requestData);
}
