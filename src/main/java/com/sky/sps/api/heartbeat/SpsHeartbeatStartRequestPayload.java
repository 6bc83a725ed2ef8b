/*
 * Request body for a heartbeat start, which Gson writes as a single streamPosition number set in
 * the constructor.
 */
package com.sky.sps.api.heartbeat;

import com.google.gson.annotations.SerializedName;

/**
 * Request for refresh request.
 */
public class SpsHeartbeatStartRequestPayload {

    @SerializedName("streamPosition")
    private final long streamPosition;

    /**
     * Heart beat payload
     */
    public SpsHeartbeatStartRequestPayload(long streamPosition) {
        this.streamPosition = streamPosition;
    }

}
