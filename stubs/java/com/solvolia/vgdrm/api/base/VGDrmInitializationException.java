/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): DRM initialisation failed.
 */
package com.solvolia.vgdrm.api.base;

public class VGDrmInitializationException extends VGDrmBaseException {
    public VGDrmInitializationException(int errorCode, String message) {
        super(errorCode, message);
    }
}
