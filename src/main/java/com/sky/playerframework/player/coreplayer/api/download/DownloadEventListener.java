/*
 * Callbacks a Downloader sends to the listener given to setObserver as a sideload starts, makes
 * progress, changes state or fails; each call carries the asset's uri and its current info.
 */
package com.sky.playerframework.player.coreplayer.api.download;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams;

public interface DownloadEventListener {

    void onDownloadStateChanged(String uri, SideloadAssetInfo assetInfo);

    void onDownloadError(String uri, SideloadAssetInfo assetInfo, DownloadErrorCode error, int errorCode, int extendedErrorCode);

    void onDownloadStarted(String uri, SideloadAssetInfo assetInfo, SideloadParams params);

    void onDownloadProgress(String uri, SideloadAssetInfo assetInfo);
}
