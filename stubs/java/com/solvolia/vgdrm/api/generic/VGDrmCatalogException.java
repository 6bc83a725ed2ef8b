/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the catalogue of downloaded assets failed.
 */
package com.solvolia.vgdrm.api.generic;

public class VGDrmCatalogException extends com.solvolia.vgdrm.api.generic.VGDrmRuntimeException {
    public VGDrmCatalogException(int errorCode, String message) {
        super(errorCode, message);
    }
}
