/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a request to download from a set-top box.
 */
package com.solvolia.vgdrm.api.download;

public interface VGDrmHomeNetworkDownloadRequest extends VGDrmDownloadRequest {
}
