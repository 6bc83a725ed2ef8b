package com.sky.playerframework.player.coreplayer.api.download;

/**
 * Registered through DownloadedAssetManager.addListener; told when initialisation starts and when
 * it completes.
 */
public interface AssetManagerInitializationListener {
    void onStarted();
    void onCompleted();
}
