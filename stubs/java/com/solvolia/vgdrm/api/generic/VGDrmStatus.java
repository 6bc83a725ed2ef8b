/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a status broadcast by the SDK: code and payload.
 */
package com.solvolia.vgdrm.api.generic;

public interface VGDrmStatus extends java.io.Serializable {
    int getStatusCode();

    int getStatusPayload();
}
