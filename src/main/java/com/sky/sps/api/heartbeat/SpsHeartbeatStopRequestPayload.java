package com.sky.sps.api.heartbeat;

import com.google.gson.annotations.SerializedName;

/**
 * Payload passed to the sps to stop the heartbeat.
 */
public class SpsHeartbeatStopRequestPayload {

    @SerializedName("streamPosition")
    private final long streamPosition;

    /**
     * Sends the position at which playback stopped, unchanged.
     */
    public SpsHeartbeatStopRequestPayload(long streamPosition) {
        this.streamPosition = streamPosition;
    }
}
