/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the state of a secure session, broadcast by the SDK.
 */
package com.solvolia.vgdrm.api.security;

public interface VGDrmSecureSessionStatus extends java.io.Serializable {
    int getSecureSessionStatus();

    int getSecureSessionPayload();

    int getProximityStatus();

    int getProximityPayload();
}
