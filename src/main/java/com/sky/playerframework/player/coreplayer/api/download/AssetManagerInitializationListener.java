package com.sky.playerframework.player.coreplayer.api.download;

/**
 * Registered through DownloadedAssetManager.setInitializationListener; told whether the catalogue
 * of downloaded assets could be opened.
 */
public interface AssetManagerInitializationListener {
    void onInitialized();
    void onInitializationFailed();
}
