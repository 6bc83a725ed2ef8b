/*
 * Base class for channels. Its single constructor fixes the name, audience, colors, logo URLs,
 * location and mixed-content flag, and subclasses supply these values through it.
 * getAlternateColor derives a replacement color for the case where the tint is white.
 */
package com.welravel.service.dataservice.model;

/**
 * Represents a generic channel.
 */
public abstract class Channel {

    /**
     * The location value for a channel that applies everywhere. BroadcastChannel's builder uses it
     * as its default.
     */
    public static final String ALL_LOCATIONS = "ALL";

    public static final int WHITE_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_THEME_COLOR = 0xFF13B7FF;

    private final String name, location, logoUrl, alternativeLogoUrl;
    private final int backgroundColor, tintColor;
    private final TargetAudience targetAudience;
    private final boolean mixedContent;

    public Channel(final String name, final TargetAudience targetAudience, final int backgroundColor,
            final int tintColor, final String logoUrl, final String alternativeLogoUrl,
            final String location, final boolean mixedContent) {
        this.name = name;
        this.targetAudience = targetAudience;
        this.backgroundColor = backgroundColor;
        this.tintColor = tintColor;
        this.logoUrl = logoUrl;
        this.alternativeLogoUrl = alternativeLogoUrl;
        this.location = location;
        this.mixedContent = mixedContent;
    }

    public TargetAudience getTargetAudience() {
        return targetAudience;
    }

    public String getName() {
        return name;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTintColor() {
        return tintColor;
    }

    /**
     * A white tint is swapped for DEFAULT_THEME_COLOR. For example, a tint of 0xFFFFFFFF yields
     * 0xFF13B7FF, while a tint of 0xFF000000 is returned unchanged.
     */
    public int getAlternateColor() {
        return tintColor == WHITE_COLOR ? DEFAULT_THEME_COLOR : tintColor;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns the field named alternativeLogoUrl; the getter name and the field name differ.
     */
    public String getAlternateLogoUrl() {
        return alternativeLogoUrl;
    }

    public String getLocation() {
        return location;
    }

    public boolean hasMixedContent() {
        return mixedContent;
    }
}
