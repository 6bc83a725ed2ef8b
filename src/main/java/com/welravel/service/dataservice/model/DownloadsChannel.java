/*
 * A fixed channel named Downloads for everyone, with a white background, tint 0xFF13B7FF, no
 * logos, all locations and mixed content.
 */
package com.welravel.service.dataservice.model;

public class DownloadsChannel extends Channel {

    public static final int TINT_COLOR = 0xFF13B7FF;
    private static final int BACKGROUND_COLOR = WHITE_COLOR;
    public static final String NAME = "Downloads";

    public DownloadsChannel() {
        super(NAME, TargetAudience.EVERYONE, BACKGROUND_COLOR, TINT_COLOR,
                null, null, ALL_LOCATIONS, true);
    }
}
