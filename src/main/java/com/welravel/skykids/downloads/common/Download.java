/*
 * Base for one episode download, queued or with DRM: it holds its DownloadInfo, leaves the state
 * to subclasses, and treats same-class downloads as equal by asset id alone.
 */
package com.welravel.skykids.downloads.common;

import android.support.annotation.Keep;

import com.welravel.skykids.common.drm.DownloadState2;

@Keep
public abstract class Download {

    private final DownloadInfo downloadInfo;

    protected Download(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract DownloadState2 getDownloadState();

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public boolean hasFailed() {
        return getDownloadState() == DownloadState2.FAILED;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Different classes never compare equal, so a pending and a DRM download of one asset can
        // both sit in one set.
        if (o == null || getClass() != o.getClass()) return false;

        Download download = (Download) o;

        return downloadInfo.getAssetId().equals(download.getDownloadInfo().getAssetId());
    }

    @Override
    public int hashCode() {
        return downloadInfo.getAssetId().hashCode();
    }

}
