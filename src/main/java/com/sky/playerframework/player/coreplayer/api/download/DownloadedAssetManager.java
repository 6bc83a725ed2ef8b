package com.sky.playerframework.player.coreplayer.api.download;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

import java.util.List;

/**
 * Holds downloaded assets keyed by the same Long id that DownloadedAsset.getId returns.
 */
public interface DownloadedAssetManager {

    void startAll();

    void addListener(AssetManagerInitializationListener listener);

    boolean remove(Long assetId);

    DownloadedAsset getItem(Long id);

    void pauseAll();

    SideloadState getState(Long assetId);

    void cancelAll();

    List<DownloadedAsset> getItems();

}
