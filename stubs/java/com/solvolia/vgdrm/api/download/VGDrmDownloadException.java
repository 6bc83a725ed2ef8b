/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a download request was refused.
 */
package com.solvolia.vgdrm.api.download;

public class VGDrmDownloadException extends com.solvolia.vgdrm.api.generic.VGDrmRuntimeException {
    public VGDrmDownloadException(int errorCode, String message) {
        super(errorCode, message);
    }
}
