/*
 * Page-view event names, some of which are String.format templates whose %s slots
 * getEventName(params) fills. getEventActionName fills the two slots of a CONTENT_ACTION-style
 * template with a channel and a sheet-state word.
 */
package com.welravel.skykids.analytics;

import com.welravel.skykids.home.SheetState;

public enum AnalyticsPageEvent {

    SELECT_PROFILE("kids:select-profile"),
    CONTENT_ACTION("kids:%s:content-%s"),
    CHANNEL_PICKER("kids:channel-picker"),
    SHOW("kids:show:%s"),
    PARENT_AREA("kids:parent-area"),
    EDIT_KIDS_PROFILES("kids:edit-profiles-area"),
    EDIT_PROFILE("kids:edit-profile"),
    CREATE_PROFILE("kids:create-profile"),
    MINI_SCREEN_PLAYER("kids:miniscreen-player"),
    FULL_SCREEN_PLAYER("kids:fullscreen-player"),
    ERROR("kids:error:%s"),
    EDIT_SLEEP_MODE("kids:edit-sleep-mode"),
    SLEEP_MODE_OVERLAY("kids:sleep-mode-takeover"),
    SWAP_AVATAR("kids:buddy:swap-buddy"),
    CUSTOMISE_AVATAR_ENTER("kids:buddy:dressup-buddy"),
    SPLASH_SCREEN("kids:splash-screen"),
    BUDDY_WORLD("kids:buddy:home"),
    PLAY("kids:play");

    private static final String COLLAPSED = "collapsed";
    private static final String EXPANDED = "expanded";
    public static final String SAVED_EPISODES_COUNT_KEY = "savedEpisodeCount";

    private final String eventName;

    AnalyticsPageEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        // Formats with no arguments, so it suits only templates without %s. On SHOW, ERROR or
        // CONTENT_ACTION, String.format throws MissingFormatArgumentException.
        return getEventName(new String[]{});
    }

    public String getEventName(String... params) {
        // String.format ignores arguments beyond the template's slots, so passing params to a
        // fixed name returns it unchanged.
        return String.format(eventName, (Object[]) params);
    }

    public String getEventActionName(String channelName, SheetState sheetState) {
        // Only SheetState.MAXIMISED maps to "expanded", and any other state, null included, maps
        // to "collapsed". For example, CONTENT_ACTION with "mix" and MAXIMISED gives
        // "kids:mix:content-expanded".
        return getEventName(channelName, sheetState == SheetState.MAXIMISED ? EXPANDED : COLLAPSED);
    }

    @Override
    public String toString() {
        return "AnalyticsPageEvent{" +
                "eventName='" + eventName + '\'' +
                '}';
    }
}
