/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): output protection; with no HDCP to set up it reports success.
 */
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;

public final class VGDrmOutputProtectionImpl implements VGDrmOutputProtection {
    private static final VGDrmOutputProtectionImpl INSTANCE = new VGDrmOutputProtectionImpl();
    private boolean open;

    public static VGDrmOutputProtectionImpl getInstance() {
        return INSTANCE;
    }

    public int opInit(VGDrmBaseService service) {
        open = true;
        return 0;
    }

    public int opClose(VGDrmBaseService service) {
        open = false;
        return 0;
    }
}
