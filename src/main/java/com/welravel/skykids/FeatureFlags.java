package com.welravel.skykids;

/**
 * All flags are fixed at false at compile time.
 */
public final class FeatureFlags {
    public static final Boolean debugDownloads = false;
    public static final Boolean downloadStateColors = false;
    public static final Boolean selectLowestBitrate = false;

    // The names the episode tiles read the first two by.
    public static final Boolean DEBUG_DOWNLOADS = debugDownloads;
    public static final Boolean downloadStateColorsEnabled = downloadStateColors;
}
