/*
 * Reads heartbeat settings from the mHeartbeat block of a play-events payload, captured once in
 * the constructor. Every getter dereferences that block, so a payload without heartbeat info
 * throws NullPointerException on first access.
 */
package com.sky.sps.api.heartbeat;

import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsHeartbeatPayload;

import java.util.concurrent.TimeUnit;

/**
 * Heartbeat parameter
 */
public class SpsHeartbeatParams {

    private static final long minHeartbeatFrequency = TimeUnit.SECONDS.toMillis(60L);
    private SpsHeartbeatPayload heartbeatPayload;


    public SpsHeartbeatParams(SpsBasePlayEvents payload) {
        heartbeatPayload = payload.mHeartbeat;
    }

    public String getHeartbeatRefreshUrl() {
        return heartbeatPayload.mHeartbeatUrl;
    }

    /**
     *
     * @return Stop heartbeat Url.
     */
    public String getHeartBeatStopUrl() {
        // Reads the same mHeartbeatUrl as getHeartbeatRefreshUrl, so start and stop share one url.
        return heartbeatPayload.mHeartbeatUrl;
    }


    /**
     *
     * @return Heartbeat frequencey in ms
     */
    public long getHeartBeatFrequency() {
        // The value is floored at 60000 ms, so a sent 30000 becomes 60000 while 90000 passes
        // through unchanged.
        return Math.max(heartbeatPayload.mHeartbeatFrequency, minHeartbeatFrequency);
    }

    /**
     * Returns the allowed allowed missed count
     */
    public int getAllowMissedCount() {
        return heartbeatPayload.mAllowedMissedCount;
    }
}
