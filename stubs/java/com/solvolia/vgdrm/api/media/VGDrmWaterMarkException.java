/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a watermark could not be
 * read.
 */
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

public class VGDrmWaterMarkException extends VGDrmRuntimeException {
    public VGDrmWaterMarkException(int errorCode, String message) {
        super(errorCode, message);
    }
}
