package com.sky.sps.api.play.payload;

/**
 * The protection types supported by SPS.
 */
public enum SpsProtectionType {
    /**
     * Window Media Digital Rights Management
     */
    WMDRM,
    /**
     * Play Ready Digital Rights Management
     */
    PLAYREADY,
    /**
     * These three protection values carry no description.
     */
    VGC,
    MS3,
    FPS,
    /**
     * No Digital Rights Management
     */
    NONE
}
