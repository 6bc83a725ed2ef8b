/*
 * Extends AnalyticsBuilder with playback keys read from one PlayerItem, so each with* call reads
 * the item's state at the moment it is called. Titles are slugified, and numbers pass through
 * numberOrZero before they enter the shared map.
 */
package com.welravel.skykids.analytics;

import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.ResumableEpisode;

class PlayerEventBuilder extends AnalyticsBuilder {

    private final PlayerItem player;

    PlayerEventBuilder(PlayerItem player) {
        this.player = player;
    }

    PlayerEventBuilder withPageName(AnalyticsPage page) {
        values.put("pageName", "kids:" + page.getPageName());
        return this;
    }

    PlayerEventBuilder withVideoTitle() {
        values.put("videoTitle", slugify(player.getVideoTitle()));
        return this;
    }

    PlayerEventBuilder withContentTitle() {
        values.put("contentTitle", slugify(player.getContentTitle()));
        return this;
    }

    PlayerEventBuilder withEpisodeNumber() {
        values.put("episodeno", numberOrZero(player.getEpisodeNumber()));
        return this;
    }

    PlayerEventBuilder withSeasonNumber() {
        values.put("seasonno", numberOrZero(player.getSeasonNumber()));
        return this;
    }

    PlayerEventBuilder withTilePosition(int tilePosition) {
        values.put("tilePosition", numberOrZero(tilePosition));
        return this;
    }

    PlayerEventBuilder withAutoPlay() {
        // Writes only channelName, which is "kids:" plus the item's slugified channel; the
        // autoplay flag comes from withPlayAutoFlag.
        withChannelName(player.getChannelName());
        return this;
    }

    PlayerEventBuilder withDurationPlayed() {
        // Only a ResumableEpisode has progress: a full duration of 600 minus a remaining 150 gives
        // "450". Any other item reports "zero".
        int durationPlayed = 0;
        if (player instanceof ResumableEpisode) {
            ResumableEpisode resumableEpisode = (ResumableEpisode) player;
            durationPlayed = player.getFullDuration() - resumableEpisode.getRemainingDuration();
        }
        values.put("durationPlayed", numberOrZero(durationPlayed));
        return this;
    }

    PlayerEventBuilder withFullDuration() {
        values.put("fullDuration", numberOrZero(player.getFullDuration()));
        return this;
    }

    PlayerEventBuilder withPlayAutoFlag(boolean autoplay) {
        values.put("playAutoFlag", autoplay);
        return this;
    }

    PlayerEventBuilder withPlayOrigin(AnalyticsPage analyticsPage) {
        values.put("playOrigin", analyticsPage.getPageName());
        return this;
    }

    /**
     * Zero becomes the word "zero", and any other value, negatives included, becomes its decimal
     * string, so 12 gives "12".
     */
    private String numberOrZero(int value) {
        return value == 0 ? "zero" : Integer.toString(value);
    }
}
