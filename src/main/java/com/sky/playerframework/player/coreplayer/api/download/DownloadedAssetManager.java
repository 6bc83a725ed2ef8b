/*
 * Catalogue of downloaded assets: initialize opens it and reports the outcome to the listener from
 * setInitializationListener; the other methods list assets, look one up, query its state or delete
 * it by record id, and release ends use.
 */
package com.sky.playerframework.player.coreplayer.api.download;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

import java.util.List;

/**
 * Holds downloaded assets keyed by the same Long id that DownloadedAsset.getRecordId returns.
 */
public interface DownloadedAssetManager {

    void initialize();

    void setInitializationListener(AssetManagerInitializationListener listener);

    boolean deleteAsset(Long assetId);

    DownloadedAsset getDownloadedAsset(Long id);

    void removeInitializationListener();

    SideloadState getAssetState(Long assetId);

    void release();

    List<DownloadedAsset> getDownloadedAssetList();

}
