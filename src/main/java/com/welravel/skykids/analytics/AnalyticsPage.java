/*
 * Screen names used as analytics page names. PlayerEventBuilder adds a "kids:" prefix for pageName
 * but stores them bare for playOrigin. toString gives a debug form, not the name itself.
 */
package com.welravel.skykids.analytics;

/**
 * Contains the mapping between screens and analytics page names.
 */
public enum AnalyticsPage {

    MIX("mix"),
    MIX_PAGE("mix-screen"),
    CHANNEL_PAGE("channel-screen"),
    SHOW_PAGE("show-screen"),
    SAVED_EPISODES_PAGE("saved-episodes-screen"),
    PLAY_PAGE("play"),
    MIX_RECENTLY_VIEWED("mix-screen:recently-viewed"),
    SEARCH_PAGE("search-screen");

    private final String pageName;

    AnalyticsPage(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public String toString() {
        return "AnalyticsPage{" +
                "pageName='" + pageName + '\'' +
                '}';
    }
}
