/*
 * Supplies the DRM download location, split into a base path and a folder name, plus the idle
 * shutdown delay in seconds.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * The app's DRM download settings: where downloads are stored and how long the DRM stays up once
 * unused.
 */
public interface DrmConfigBuilder {
    String getDownloadBasePath();

    String getDownloadFolderName();

    int getShutdownDelaySeconds();
}
