/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the device controller; here it hands out the in-memory controller of the API stand-in.
 */
package com.solvolia.vgdrm.impl.base;

import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;

public final class VGDrmControllerImpl {
    private VGDrmControllerImpl() {
    }

    public static VGDrmController getInstance() {
        return VGDrmFactory.getInstance().getVGDrmController();
    }
}
