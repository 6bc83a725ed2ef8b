/*
 * Read-only view of one stored download: expiry date, record id and custom metadata as JSON.
 */
package com.sky.playerframework.player.coreplayer.api.download;

public interface DownloadedAsset {
    String getExpirationDate();
    Long getRecordId();
    String getCustomMetadataJSON();
}
