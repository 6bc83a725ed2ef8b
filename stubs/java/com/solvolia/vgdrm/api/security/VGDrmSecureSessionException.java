/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a secure session could not be opened.
 */
package com.solvolia.vgdrm.api.security;

public class VGDrmSecureSessionException extends com.solvolia.vgdrm.api.base.VGDrmBaseException {
    public VGDrmSecureSessionException(int errorCode, String message) {
        super(errorCode, message);
    }
}
