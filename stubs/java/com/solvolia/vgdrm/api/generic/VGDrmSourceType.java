/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): where an asset comes from.
 */
package com.solvolia.vgdrm.api.generic;

public enum VGDrmSourceType {
    VGDRM_SOURCE_TYPE_OTT_HLS(0),
    VGDRM_SOURCE_TYPE_LOCAL(1),
    VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA(2),
    VGDRM_SOURCE_TYPE_HOMENETWORK_DIRECT(3);

    private final int value;

    VGDrmSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static VGDrmSourceType getVGDrmSourceTypeByType(int type) {
        for (VGDrmSourceType t : values()) {
            if (t.value == type) {
                return t;
            }
        }
        return null;
    }
}
