/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the queue of home-network downloads.
 */
package com.solvolia.vgdrm.api.download;

public interface VGDrmHomeNetworkDownloader extends VGDrmDownloader {
}
