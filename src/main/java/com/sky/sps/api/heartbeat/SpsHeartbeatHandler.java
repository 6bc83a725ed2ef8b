/*
 * Sends heartbeat start and stop calls through SpsNetworkWrapper, behind an enabled flag fixed at
 * construction. When the flag is on, each call needs a url that TextUtils.isNotEmpty accepts.
 * Without such a url, the callback gets a library error from SpsErrorParser and no request is
 * sent. When the flag is off, no request is made and the callback succeeds at once with null, so
 * callbacks must accept a null payload.
 */
package com.sky.sps.api.heartbeat;

import com.sky.sps.api.SpsNetworkWrapper;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.utils.TextUtils;

/**
 * heart-beat handler
 */
public class SpsHeartbeatHandler {

    private final boolean enabled;
    private final SpsNetworkWrapper networkWrapper;
    private final SpsErrorParser errorParser;

    public SpsHeartbeatHandler(boolean enabled, SpsNetworkWrapper networkWrapper, SpsErrorParser errorParser) {
        this.enabled = enabled;
        this.networkWrapper = networkWrapper;
        this.errorParser = errorParser;
    }

    public void doHeartBeat(String url, long streamPosition, SpsCallback<SpsHeartbeatStartResponsePayload> callback) {
        if (enabled) {
            if (TextUtils.isNotEmpty(url)) {
                SpsHeartbeatStartRequestPayload payload = new SpsHeartbeatStartRequestPayload(streamPosition);
                networkWrapper.startHeartbeat(url, payload, callback);
            } else {
                callback.onError(errorParser.newLibraryError("NO_HEARTBEAT_URL"));
            }
        } else {
            // The callback runs synchronously here, so the caller's flow still completes while
            // heartbeats are off.
            callback.onSuccess(null);
        }
    }

    public void sendHeartbeatStop(String url, long streamPosition, SpsCallback<SpsHeartbeatStopResponsePayload> callback) {
        if (enabled) {
            if (TextUtils.isNotEmpty(url)) {
                SpsHeartbeatStopRequestPayload payload = new SpsHeartbeatStopRequestPayload(streamPosition);
                networkWrapper.stopHeartbeat(url, payload, callback);
            } else {
                // Stop uses its own error code, so a missing stop url can be told apart from a
                // missing start url.
                callback.onError(errorParser.newLibraryError("NO_HEARTBEAT_STOP_URL"));
            }
        }else {
            callback.onSuccess(null);
        }
    }

}
