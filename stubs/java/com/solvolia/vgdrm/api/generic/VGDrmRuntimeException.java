/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): an unexpected SDK failure.
 */
package com.solvolia.vgdrm.api.generic;

public class VGDrmRuntimeException extends RuntimeException {
    private final int errorCode;

    public VGDrmRuntimeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
