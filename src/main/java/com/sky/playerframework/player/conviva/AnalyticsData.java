/*
 * Describes the content being played, for analytics reporting, as an immutable parcelable value
 * with a fluent builder. newBuilder returns the package's concrete builder, and its build produces
 * the concrete value type behind these abstract getters.
 */
package com.sky.playerframework.player.conviva;

import android.os.Parcelable;

import java.util.HashMap;

public abstract class AnalyticsData implements Parcelable {

    /**
     * Presets customTags to an empty map and duration to -1, so build fails only if setLive or
     * setAssetId was never called; when no duration is set, the -1 reaches the analytics metadata
     * unchanged.
     */
    public static AnalyticsDataBuilder newBuilder() {
        return new AnalyticsDataValue.AnalyticsDataValueBuilder()
                .setCustomTags(new HashMap<String, String>())
                .setDuration(-1);
    }

    public abstract boolean isLive();

    public abstract String getAssetId();

    public abstract String getAssetName();

    public abstract String getContentType();

    public abstract String getContentName();

    public abstract String getChannelName();

    public abstract String getSeriesName();

    public abstract String getSeason();

    public abstract String getEpisode();

    public abstract String getViewerId();

    public abstract int getDuration();

    public abstract HashMap<String, String> getCustomTags();

    public abstract static class AnalyticsDataBuilder {

        public abstract AnalyticsDataBuilder setLive(boolean value);

        public abstract AnalyticsDataBuilder setAssetId(String value);

        public abstract AnalyticsDataBuilder setContentType(String value);

        public abstract AnalyticsDataBuilder setContentName(String value);

        public abstract AnalyticsDataBuilder setChannelName(String value);

        public abstract AnalyticsDataBuilder setSeriesName(String value);

        public abstract AnalyticsDataBuilder setSeason(String value);

        public abstract AnalyticsDataBuilder setEpisode(String value);

        public abstract AnalyticsDataBuilder setViewerId(String value);

        public abstract AnalyticsDataBuilder setDuration(int value);

        public abstract AnalyticsData build();
    }
}
