/*
 * Iterates a native asset list, wrapping each handle returned by the native cursor in a download
 * asset and freeing the list on finalization.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.impl.download.VGDrmDownloadAssetImpl;

public final class VGDrmAssetListImpl implements VGDrmAssetList {

    private static final String CLASS_NAME = "VGDrmAssetListImpl";

    public static final long INVALID_ASSET_LIST_HANDLE = 0;

    private final long nativeHandle;
    
    public VGDrmAssetListImpl(long iNativeHandle) {
        this.nativeHandle = iNativeHandle;
    }

    @Override
    public VGDrmAsset next() {
        long assetHandle = natNext(nativeHandle);
        // A zero handle ends the iteration, so callers loop until next returns null.
        if (assetHandle == VGDrmAssetImpl.INVALID_ASSET_HANDLE)
        {
            return null;
        }
        // Each call builds a fresh wrapper around the returned handle.
        return new VGDrmDownloadAssetImpl(assetHandle);
    }
    
    @Override
    public int size() {
        return natSize(nativeHandle);
    }

    @Override
    public void finalize() {
        // Releases the native list when the wrapper is collected.
        natDestroyList(nativeHandle);
    }
    
    //Native methods declaration 
    private native long natNext(long iNativeHandle);
    private native void natDestroyList(long iNativeHandle);
    private native int natSize(long iNativeHandle);    
}
