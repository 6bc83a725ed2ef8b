package com.sky.sps.api.play.payload;

/**
 * The device types supported by SPS.
 */
public enum SpsDeviceType {
    /**
     * PC
     */
    COMPUTER,
    /**
     * Mobile phone
     */
    MOBILE,
    /**
     * Gaming console
     */
    CONSOLE,
    /**
     * Television
     */
    TV,
    /**
     * Tablet Device
     */
    TABLET,
    /**
     * Set top box
     */
    SETTOPBOX,
    /**
     * IP Set top box
     */
    IPSETTOPBOX
}
