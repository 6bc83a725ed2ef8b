/*
 * Builds the ContentMetadata that ConvivaSessionManager.startSession receives, from a PlayerItem,
 * the viewer id, the stream URL and the configured player name. buildMetadata fills the asset name
 * and custom tags from the item and fixes the stream type to VOD. Each call builds a new object.
 */
package com.welravel.skykids.analytics;

import android.os.Build;

import com.welravel.service.config.model.Conviva;
import com.welravel.skykids.player.PlayerItem;
import com.conviva.api.ContentMetadata;

import java.util.HashMap;
import java.util.Map;

public class ConvivaContentMetadataBuilder {

    /**
     * Reported as the appversion custom tag. It is a fixed literal, not read from the installed
     * package.
     */
    private static final  String APP_VERSION = "6.5 (1)";

    private final PlayerItem player;
    private final String viewerId;
    private final String playerName;
    private final String streamUrl;

    public ConvivaContentMetadataBuilder(String viewerId, PlayerItem player, String streamUrl, Conviva convivaConfig) {
        this.player = player;
        this.viewerId = viewerId;
        this.streamUrl = streamUrl;
        this.playerName = convivaConfig.playerName;
    }

    public ContentMetadata buildMetadata() {

        ContentMetadata metadata = new ContentMetadata();
        metadata.assetName = buildAssetName();
        metadata.custom = buildCustomTags();
        metadata.streamUrl = streamUrl;
        metadata.streamType = ContentMetadata.StreamType.VOD;
        metadata.viewerId = viewerId;
        metadata.applicationName = playerName;
        metadata.defaultResource = "AKAMAI";
        return metadata;
    }

    private String buildAssetName() {
        // Episodes get show, video title, season, episode and content title, for example "[Show]
        // Title - S:2:E5 - Part". Other items get only "[Show] Content".
        if (player.isEpisode()) {
            return String.format("[%s] %s - S:%s:E%s - %s",
                    player.getShowName(),
                    player.getVideoTitle(),
                    player.getSeasonNumber(),
                    player.getEpisodeNumber(),
                    player.getContentTitle());
        } else {
            return String.format("[%s] %s",player.getShowName(),player.getContentTitle());
        }
    }

    private Map<String, String> buildCustomTags() {
        Map<String, String> customTags = new HashMap<>();
        customTags.put("appversion", APP_VERSION);
        customTags.put("channelname", player.getChannelName());
        customTags.put("contenttype", "Kids");
        customTags.put("contentname", player.getVideoTitle());
        customTags.put("serialnumber", Build.SERIAL);
        // The episode tag appears only for a positive episode number, while the season tag depends
        // on isEpisode, so either can appear without the other.
        if (player.getEpisodeNumber() > 0) {
            customTags.put("episode", String.valueOf(player.getEpisodeNumber()));
        }
        if (player.isEpisode()) {
            customTags.put("season", String.valueOf(player.getSeasonNumber()));
        }
        return customTags;
    }
}
