/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the base of the SDK's errors, with the SDK's status code (unchecked: the app calls the throwing methods without catching).
 */
package com.solvolia.vgdrm.api.base;

public class VGDrmBaseException extends RuntimeException {
    private final int errorCode;

    public VGDrmBaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
