package com.sky.sps.api.play.payload;

/**
 * The transport types supported by SPS.
 */
public enum SpsTransport {
    /**
     * HTTP Progressive Download
     */
    PDL,
    /**
     * Smooth Streaming
     */
    HSS,
    /**
     * HTTP Live Streaming
     */
    HLS
}
