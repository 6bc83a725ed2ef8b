/*
 * Queues and cancels DRM sideloads; events for them go to the DownloadEventListener given to
 * setObserver. Enqueue takes DrmSideloadParams, while cancel takes the plainer SideloadParams.
 */
package com.sky.playerframework.player.coreplayer.api.download;

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DrmSideloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams;

public interface Downloader {
    void setObserver(DownloadEventListener listener);
    void enqueueSideload(DrmSideloadParams sideloadParams);
    void cancelSideload(SideloadParams sideloadParams);
}
