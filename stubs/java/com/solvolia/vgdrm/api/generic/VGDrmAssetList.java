/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a page of the local catalogue.
 */
package com.solvolia.vgdrm.api.generic;

public interface VGDrmAssetList {
    VGDrmAsset next();

    int size();
}
