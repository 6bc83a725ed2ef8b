/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the catalogue of assets.
 */
package com.solvolia.vgdrm.api.generic;

public interface VGDrmCatalog {
    VGDrmAsset getAssetByRecordId(long recordId) throws VGDrmCatalogException;

    void deleteAsset(VGDrmAsset asset) throws VGDrmCatalogException;

    void deleteAllAssets() throws VGDrmCatalogException;

    VGDrmAssetList createList(int start, int size) throws VGDrmCatalogException;

    int getTotalOfAssets() throws VGDrmCatalogException;
}
