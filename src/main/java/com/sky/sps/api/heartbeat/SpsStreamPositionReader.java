package com.sky.sps.api.heartbeat;

/**
 *  Returns stream position.
 */
public interface SpsStreamPositionReader {

    /**
     * Position as an int, unlike the long the heartbeat payloads take.
     */
    int getStreamPosition();
}
