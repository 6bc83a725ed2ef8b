package com.sky.sps.api.play.payload;

/**
 * The supported device platforms.
 */
public enum SpsDevicePlatform {
    /**
     * PC operating system
     */
    PC,
    /**
     * Mac operating system
     */
    MAC,
    /**
     * LG TV operating system
     */
    LG,
    /**
     * Youview operating system
     */
    YOUVIEW,
    /**
     * Roku set top box operating system
     */
    ROKU,
    /**
     * Android operating system
     */
    ANDROID,
    /**
     * iOS operating system
     */
    IOS,
}
