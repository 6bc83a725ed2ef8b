/*
 * Download-time view of an asset: adds state, failure reason, available time, and downloaded and
 * total size to the stored asset fields.
 */
package com.sky.playerframework.player.coreplayer.api.download;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

public interface SideloadAssetInfo extends DownloadedAsset {
    long getAvailableMilliSec();
    long getDownloadFailureReason();
    SideloadState getDownloadState();
    long getDownloadedSize();
    long getTotalSize();
}
