/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): how a URL is given.
 */
package com.solvolia.vgdrm.api.generic;

public enum VGDrmURLType {
    VGDRM_URL_TYPE_FULL(0),
    VGDRM_URL_TYPE_RELATIVE(1);

    private final int value;

    VGDrmURLType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
