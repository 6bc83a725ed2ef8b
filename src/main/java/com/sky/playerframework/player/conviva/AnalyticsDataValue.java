/*
 * Holds the content fields of AnalyticsData in final fields and gives them value semantics: equals
 * and hashCode cover every field, and null is allowed for every field except assetId and
 * customTags. The nested builder collects values through chained setters and checks the four
 * required ones in build. It then hands them to ParcelableAnalyticsData, the concrete subclass it
 * constructs. The session manager later reads these values to fill the analytics content metadata,
 * and derives the asset name when it is null.
 */
package com.sky.playerframework.player.conviva;

import java.util.HashMap;

abstract class AnalyticsDataValue extends AnalyticsData {

    private final boolean live;
    private final String assetId;
    private final String assetName;
    private final String contentType;
    private final String contentName;
    private final String channelName;
    private final String seriesName;
    private final String season;
    private final String episode;
    private final String viewerId;
    private final int duration;
    private final HashMap<String, String> customTags;

    /**
     * Rejects a null assetId or customTags with NullPointerException; the other strings may be
     * null. The customTags map is stored by reference, so later changes made through the caller's
     * reference show through getCustomTags.
     */
    AnalyticsDataValue(boolean live, String assetId, String assetName, String contentType, String contentName,
            String channelName, String seriesName, String season, String episode, String viewerId, int duration,
            HashMap<String, String> customTags) {
        this.live = live;
        if (assetId == null) {
            throw new NullPointerException("Null assetId");
        }
        this.assetId = assetId;
        this.assetName = assetName;
        this.contentType = contentType;
        this.contentName = contentName;
        this.channelName = channelName;
        this.seriesName = seriesName;
        this.season = season;
        this.episode = episode;
        this.viewerId = viewerId;
        this.duration = duration;
        if (customTags == null) {
            throw new NullPointerException("Null customTags");
        }
        this.customTags = customTags;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public String getAssetName() {
        return assetName;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getContentName() {
        return contentName;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public String getSeason() {
        return season;
    }

    @Override
    public String getEpisode() {
        return episode;
    }

    @Override
    public String getViewerId() {
        return viewerId;
    }

    @SuppressWarnings("unused")
    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public HashMap<String, String> getCustomTags() {
        return customTags;
    }

    @Override
    public String toString() {
        return "ConvivaAnalyticsData{isLive=" + live + ", assetId=" + assetId + ", assetName=" + assetName
                + ", contentType=" + contentType + ", contentName=" + contentName + ", channelName=" + channelName
                + ", seriesName=" + seriesName + ", season=" + season + ", episode=" + episode
                + ", viewerId=" + viewerId + ", duration=" + duration + ", customTags=" + customTags + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any AnalyticsData through its getters, not only this class, so two
        // implementations with equal fields are equal. Nullable strings match when both are null;
        // assetId and customTags are dereferenced directly because the constructor forbids null.
        if (o instanceof AnalyticsData) {
            AnalyticsData that = (AnalyticsData) o;
            return live == that.isLive()
                    && assetId.equals(that.getAssetId())
                    && (assetName == null ? that.getAssetName() == null : assetName.equals(that.getAssetName()))
                    && (contentType == null ? that.getContentType() == null : contentType.equals(that.getContentType()))
                    && (contentName == null ? that.getContentName() == null : contentName.equals(that.getContentName()))
                    && (channelName == null ? that.getChannelName() == null : channelName.equals(that.getChannelName()))
                    && (seriesName == null ? that.getSeriesName() == null : seriesName.equals(that.getSeriesName()))
                    && (season == null ? that.getSeason() == null : season.equals(that.getSeason()))
                    && (episode == null ? that.getEpisode() == null : episode.equals(that.getEpisode()))
                    && (viewerId == null ? that.getViewerId() == null : viewerId.equals(that.getViewerId()))
                    && duration == that.getDuration()
                    && customTags.equals(that.getCustomTags());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in the same order as equals: multiply by 1000003, then XOR in the
        // field's hash. Null strings count as 0, and true/false count as 1231/1237, as
        // Boolean.hashCode uses. Equal objects therefore hash equally, and int overflow simply
        // wraps.
        int h = 1;
        h *= 1000003;
        h ^= live ? 1231 : 1237;
        h *= 1000003;
        h ^= assetId.hashCode();
        h *= 1000003;
        h ^= assetName == null ? 0 : assetName.hashCode();
        h *= 1000003;
        h ^= contentType == null ? 0 : contentType.hashCode();
        h *= 1000003;
        h ^= contentName == null ? 0 : contentName.hashCode();
        h *= 1000003;
        h ^= channelName == null ? 0 : channelName.hashCode();
        h *= 1000003;
        h ^= seriesName == null ? 0 : seriesName.hashCode();
        h *= 1000003;
        h ^= season == null ? 0 : season.hashCode();
        h *= 1000003;
        h ^= episode == null ? 0 : episode.hashCode();
        h *= 1000003;
        h ^= viewerId == null ? 0 : viewerId.hashCode();
        h *= 1000003;
        h ^= duration;
        h *= 1000003;
        h ^= customTags.hashCode();
        return h;
    }

    /**
     * Mutable builder; live and duration are boxed so that null marks a value that was never set,
     * which build reports.
     */
    static final class AnalyticsDataValueBuilder extends AnalyticsDataBuilder {

        private Boolean live;
        private String assetId;
        // Has no setter; stays null so the session manager derives the asset name.
        private String assetName;
        private String contentType;
        private String contentName;
        private String channelName;
        private String seriesName;
        private String season;
        private String episode;
        private String viewerId;
        private Integer duration;
        /**
         * Set only through setCustomTags, which AnalyticsDataBuilder does not declare; newBuilder
         * uses it to supply an empty map.
         */
        private HashMap<String, String> customTags;

        @Override
        public AnalyticsDataBuilder setLive(boolean value) {
            live = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setAssetId(String value) {
            assetId = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setContentType(String value) {
            contentType = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setContentName(String value) {
            contentName = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setChannelName(String value) {
            channelName = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setSeriesName(String value) {
            seriesName = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setSeason(String value) {
            season = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setEpisode(String value) {
            episode = value;
            return this;
        }

        @Override
        public AnalyticsDataBuilder setViewerId(String value) {
            viewerId = value;
            return this;
        }

        @SuppressWarnings({"UnusedReturnValue", "unused"})
        @Override
        public AnalyticsDataBuilder setDuration(int value) {
            duration = value;
            return this;
        }

        /**
         * Not part of the abstract builder, so callers holding an AnalyticsDataBuilder cannot
         * replace the map; the map is kept by reference.
         */
        public AnalyticsDataBuilder setCustomTags(HashMap<String, String> value) {
            customTags = value;
            return this;
        }

        @Override
        public AnalyticsData build() {
            // Each unset required property's name is appended with a leading space, so one
            // exception lists all of them; with neither isLive nor assetId set, the message is
            // 'Missing required properties: isLive assetId'.
            String missing = "";
            if (live == null) {
                missing += " isLive";
            }
            if (assetId == null) {
                missing += " assetId";
            }
            if (duration == null) {
                missing += " duration";
            }
            if (customTags == null) {
                missing += " customTags";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // live and duration are unboxed here, which cannot throw because the checks above
            // rejected null.
            return new ParcelableAnalyticsData(live, assetId, assetName, contentType, contentName, channelName,
                    seriesName, season, episode, viewerId, duration, customTags);
        }
    }
}
