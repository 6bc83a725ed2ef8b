/*
 * A Mix channel whose colors come from the caller, unlike the fixed Downloads and Games channels.
 * It also holds left and right image strings.
 */
package com.welravel.service.dataservice.model;

public class MixChannel extends Channel {

    public static final String NAME = "Mix";

    private final String mixImageLeft;
    private final String mixImageRight;

    /**
     * Audience, location, mixed content and the null logos are fixed, so only the colors and the
     * two images vary. Passing white as the tint makes getAlternateColor return the default theme
     * color.
     */
    public MixChannel(final int backgroundColor, final int tintColor, final String mixImageLeft, final String mixImageRight) {
        super(NAME, TargetAudience.EVERYONE, backgroundColor, tintColor, null, null,
                ALL_LOCATIONS, true);
        this.mixImageLeft = mixImageLeft;
        this.mixImageRight = mixImageRight;
    }

    public String getMixImageLeft() {
        return mixImageLeft;
    }

    public String getMixImageRight() {
        return mixImageRight;
    }


}
