/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the queue of internet downloads.
 */
package com.solvolia.vgdrm.api.download;

public interface VGDrmOTTDownloader extends VGDrmDownloader {
    boolean isDownloadEnabled();

    void enableDownload();
}
