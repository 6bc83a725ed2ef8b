/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the catalogue of downloaded assets.
 */
package com.solvolia.vgdrm.api.generic;

public interface VGDrmLocalCatalog extends VGDrmCatalog {
}
