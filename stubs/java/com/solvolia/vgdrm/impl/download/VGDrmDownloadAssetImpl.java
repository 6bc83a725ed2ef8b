/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): a downloaded asset of the device catalogue (a native handle); the download fields have no native engine to read and report a queued, empty download.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.impl.generic.VGDrmAssetImpl;

public class VGDrmDownloadAssetImpl extends VGDrmAssetImpl implements VGDrmDownloadAsset {
    public VGDrmDownloadAssetImpl(long nativeHandle) {
        super(nativeHandle);
    }

    @Override public VGDrmDownloadState getDownloadState() { return VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED; }
    @Override public int getDownloadFailureReason() { return 0; }
    @Override public int getDownloadFailurePayload() { return 0; }
    @Override public long getAvailableKBytes() { return 0; }
    @Override public long getAvailableMilliSec() { return 0; }
}
