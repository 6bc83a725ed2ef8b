/*
 * Bundles on/off switches for app features into one object with public, mutable fields. The
 * constructor fills twelve of them by position, and all twelve parameters are booleans. Arguments
 * must therefore follow exactly that order, because a swapped pair still compiles.
 */
package com.welravel.service.config.model;

public class FeatureToggles {
    public boolean downloadsEnabled;
    public boolean gamesEnabled;
    public boolean lastWatchedEnabled;
    public boolean searchEnabled;
    public boolean upNextEnabled;
    public boolean ageRatingBadgesEnabled;
    public boolean showScreenEpisodeAgeFilteringEnabled;
    public boolean infoPageEnabled;
    public boolean mediaTrackingEnabled;
    public boolean christmasAssetsEnabled;
    /**
     * These two flags are not constructor parameters, so they stay false unless they are assigned
     * directly after construction.
     */
    public boolean kantarMediaTrackingEnabled;
    public boolean adobeHeartbeatEnabled;

    /**
     * Boxed so that the field can hold null. The constructor always assigns it from a primitive,
     * so any instance built through it holds true or false here.
     */
    public Boolean crashReportingEnabled = null;

    public boolean comscoreEnabled;

    public FeatureToggles(final boolean downloadsEnabled, final boolean gamesEnabled,
                          final boolean lastWatchedEnabled, final boolean searchEnabled,
                          final boolean upNextEnabled, final boolean ageRatingBadgesEnabled,
                          final boolean showScreenEpisodeAgeFilteringEnabled, final boolean infoPageEnabled,
                          final boolean mediaTrackingEnabled, final boolean christmasAssetsEnabled,
                          final boolean crashReportingEnabled, final boolean comscoreEnabled) {
        this.downloadsEnabled = downloadsEnabled;
        this.gamesEnabled = gamesEnabled;
        this.lastWatchedEnabled = lastWatchedEnabled;
        this.searchEnabled = searchEnabled;
        this.upNextEnabled = upNextEnabled;
        this.ageRatingBadgesEnabled = ageRatingBadgesEnabled;
        this.showScreenEpisodeAgeFilteringEnabled = showScreenEpisodeAgeFilteringEnabled;
        this.infoPageEnabled = infoPageEnabled;
        this.mediaTrackingEnabled = mediaTrackingEnabled;
        this.christmasAssetsEnabled = christmasAssetsEnabled;
        this.crashReportingEnabled = crashReportingEnabled;
        this.comscoreEnabled = comscoreEnabled;
    }
}
