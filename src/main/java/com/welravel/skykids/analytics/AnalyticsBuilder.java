/*
 * Collects analytics key/value pairs through chained with* calls, each writing its keys into one
 * shared ArrayMap and returning the same builder. A later call for the same key replaces the
 * earlier value, and getValues returns the live map rather than a copy, so subclasses such as
 * PlayerEventBuilder add their keys to the same map.
 */
package com.welravel.skykids.analytics;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

class AnalyticsBuilder {

    protected final Map<String, Object> values = new ArrayMap<>();

    AnalyticsBuilder withOnline(boolean online) {
        values.put("online", online);
        return this;
    }

    AnalyticsBuilder withBuddyName(String buddyName) {
        values.put("buddyName", buddyName);
        return this;
    }

    AnalyticsBuilder withSections(String pageEventName) {
        // Splits on colons and stores every part except the last, so "kids:show:abc" gives
        // section0 "kids" and section1 "show". A name with no colon adds nothing.
        String[] sections = pageEventName.split(":");
        for (int x = 0; x < sections.length - 1; x++) {
            values.put(String.format("section%s", x), sections[x]);
        }
        return this;
    }

    AnalyticsBuilder withChannelName(String channelName) {
        values.put("channelName", "kids:" + slugify(channelName));
        return this;
    }

    AnalyticsBuilder withPage(String page) {
        values.put("aPage", "kids:" + page);
        return this;
    }

    AnalyticsBuilder withTheme(String theme) {
        values.put("aTheme", theme);
        return this;
    }

    AnalyticsBuilder withButtonClick(String buttonClick) {
        values.put("buttonClick", buttonClick);
        return this;
    }

    AnalyticsBuilder withTimerSet(boolean timerSet, String startTime, String endTime) {
        values.put("timerSet", timerSet ? startTime + "-" + endTime : "off");
        return this;
    }

    AnalyticsBuilder withSleepingAvatar(boolean value) {
        values.put("sleepingAvatar", value ? "yes" : "no");
        return this;
    }

    protected Map<String, Object> getValues() {
        return values;
    }

    /**
     * Removes everything except ASCII letters, digits and spaces, turns each space into a hyphen
     * and lowercases the result. "Tom & Jo 2" becomes "tom--jo-2" because removing the ampersand
     * leaves two spaces. Null or empty input yields "".
     */
    protected String slugify(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        input = input.replaceAll("[^a-zA-Z0-9 ]", "");
        input = input.replaceAll(" ", "-");
        return input.toLowerCase();
    }
}
