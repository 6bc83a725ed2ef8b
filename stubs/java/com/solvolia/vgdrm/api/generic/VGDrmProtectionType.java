/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): how content is protected.
 */
package com.solvolia.vgdrm.api.generic;

public enum VGDrmProtectionType {
    VGDRM_PROTECTION_TYPE_NONE(0),
    VGDRM_PROTECTION_TYPE_CISCO_DRM(1);

    private final int value;

    VGDrmProtectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
