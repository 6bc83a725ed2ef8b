package com.sky.sps.api.play.payload;

/**
 * The container types supported by the players.
 */
public enum SpsContainer {
    /**
     * MPEG-TS Container
     */
    TS,
    /**
     * Window Media Container
     */
    ASF,
    /**
     * Protected Interoperable File Format
     */
    PIFF,
    /**
     * Kept apart from TS as a distinct value.
     */
    MPEGTS
}
