/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a call made in the wrong state.
 */
package com.solvolia.vgdrm.api.generic;

public class VGDrmIllegalStateException extends IllegalStateException {
    private final int errorCode;

    public VGDrmIllegalStateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
