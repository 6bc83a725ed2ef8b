/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a request to download an internet asset.
 */
package com.solvolia.vgdrm.api.download;

public interface VGDrmOTTDownloadRequest extends VGDrmDownloadRequest {
}
