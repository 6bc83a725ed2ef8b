/*
 * Fronts a native asset catalog: lookups, deletions and list creation go through the catalog
 * handle, and native results become asset or list wrappers or a VGDrmCatalogException. Found
 * assets are wrapped as download assets, and the catalog handle is freed on finalization.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.impl.download.VGDrmDownloadAssetImpl;

public class VGDrmCatalogImpl  implements VGDrmCatalog {

	private static final String CLASS_NAME = "VGDrmCatalogImpl";
    
    /**
     * Used by subclasses too; every catalog operation passes this handle to native code.
     */
    protected final long nativeHandle;

    protected VGDrmCatalogImpl(long iNativeHandle) {
        nativeHandle = iNativeHandle;
    }

    @Override
    public VGDrmAsset getAssetByRecordId(long iRecordId) throws VGDrmCatalogException {
        long assetHandle = natGetAssetByRecordId(nativeHandle, iRecordId);
        // A zero handle means no asset has that record id; it becomes an exception with code
        // -32505351 rather than a null return.
        if (assetHandle == VGDrmAssetImpl.INVALID_ASSET_HANDLE)
        {
            throw new VGDrmCatalogException(-32505351, "Could not find asset with recordId " + iRecordId);
        }
        return new VGDrmDownloadAssetImpl(assetHandle);
    }

    @Override
    public void deleteAsset(VGDrmAsset iAsset) throws VGDrmCatalogException {
        // Deletion is keyed by the asset's record id, so any VGDrmAsset with the same record id
        // deletes the same entry.
        int ret = natDeleteAsset(nativeHandle, iAsset.getRecordId());
        // The nonzero native result is passed through as the exception code.
        if (ret != 0)
        {
            throw new VGDrmCatalogException(ret, "Failed to delete asset " + iAsset.toString());
        }
    }

    @Override
    public void deleteAllAssets() throws VGDrmCatalogException {
        int ret = natDeleteAllAssets(nativeHandle);
        if(ret != 0)
        {
            throw new VGDrmCatalogException(ret, "Failed to delete all assets.");
        }
    }

    @Override
    public VGDrmAssetList createList(int iStartIndex, int iSize) {
        // The list handle is wrapped as returned; iStartIndex and iSize go to native code
        // unchanged.
        long iListHandle = natCreateList(nativeHandle, iStartIndex, iSize);
        return new VGDrmAssetListImpl(iListHandle);
    }

    @Override
    public int getTotalOfAssets() {
        return natGetTotalOfAssets(nativeHandle);
    }
    
    /**
     * the catalogue object destructor.
     */
    @Override
    public void finalize() {
        natDestroyCatalog(nativeHandle);
    }

    //Native methods declaration 
    private native int natDeleteAsset(long iNativeHandle, long iRecordId);
    private native int natDeleteAllAssets(long iNativeHandle);
    private native long natGetAssetByRecordId(long iNativeHandle, long iRecordId);
    private native long natCreateList(long iNativeHandle, int iStartIndex, int iSize);
    private native int natGetTotalOfAssets(long iNativeHandle);    
    private native void natDestroyCatalog(long iNativeHandle);    
}
