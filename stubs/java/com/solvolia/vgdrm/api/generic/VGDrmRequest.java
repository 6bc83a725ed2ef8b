/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a request to the SDK.
 */
package com.solvolia.vgdrm.api.generic;

public interface VGDrmRequest {
    void setProtectionType(VGDrmProtectionType protectionType);
}
