package com.welravel.skykids;

/**
 * All flags are fixed at false at compile time.
 */
public final class FeatureFlags {
    public static final Boolean flagOne = false;
    public static final Boolean flagTwo = false;
    public static final Boolean selectLowestBitrate = false;

    // The names the episode tiles read the first two by.
    public static final Boolean DEBUG_DOWNLOADS = flagOne;
    public static final Boolean downloadStateColorsEnabled = flagTwo;
}
