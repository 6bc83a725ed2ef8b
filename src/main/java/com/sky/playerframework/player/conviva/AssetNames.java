/*
 * Builds a readable asset name from content metadata, which the session manager uses when no asset
 * name was supplied.
 */
package com.sky.playerframework.player.conviva;

public class AssetNames {

    public static String buildAssetName(final AnalyticsData metadata) {
        String assetName;

        if (metadata.isLive()) {
            // For example, asset A1 on channel News gives 'Live-A1-News'.
            assetName = "Live-" + metadata.getAssetId() + "-" + metadata.getChannelName();
        } else {

            // For VOD with both season and episode set, asset A1, series Show, season 2, episode 5
            // and content Pilot give 'A1-Show|S2|E5|Pilot'; a null series or content name appears
            // as 'null'.
            if (metadata.getSeason() != null && metadata.getEpisode() != null) {
                assetName = metadata.getAssetId() + "-" + metadata.getSeriesName();
                assetName += "|S" + metadata.getSeason();
                assetName += "|E" + metadata.getEpisode();
                assetName += "|" + metadata.getContentName();
            } else {
                assetName = metadata.getAssetId() + "-" + metadata.getContentName();
            }
        }
        return assetName;
    }
}
