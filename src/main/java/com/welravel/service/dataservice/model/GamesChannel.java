/*
 * A fixed Games channel with the same white background, tint, audience and location as the
 * downloads channel, plus a hero image endpoint.
 */
package com.welravel.service.dataservice.model;

public class GamesChannel extends Channel {

    private static final int TINT_COLOR = 0xFF13B7FF;
    private static final int BACKGROUND_COLOR = WHITE_COLOR;
    public static final String NAME = "Games";

    private final String heroImageEndpoint;

    /**
     * Both logo URLs are null, so only the hero image endpoint varies between instances.
     */
    public GamesChannel(final String heroImageEndpoint) {
        super(NAME, TargetAudience.EVERYONE, BACKGROUND_COLOR, TINT_COLOR, null,
                null, ALL_LOCATIONS, true);

        this.heroImageEndpoint = heroImageEndpoint;
    }

    public String getHeroImageEndpoint() {
        return heroImageEndpoint;
    }
}
