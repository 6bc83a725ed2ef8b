/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): device activation could not be started.
 */
package com.solvolia.vgdrm.api.base;

public class VGDrmActivationException extends VGDrmBaseException {
    public VGDrmActivationException(int errorCode, String message) {
        super(errorCode, message);
    }
}
