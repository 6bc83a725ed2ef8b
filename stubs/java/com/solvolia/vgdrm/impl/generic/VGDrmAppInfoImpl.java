/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): application data.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAppInfo;

public class VGDrmAppInfoImpl implements VGDrmAppInfo {
    private final String data;

    public VGDrmAppInfoImpl(String data) {
        this.data = data;
    }

    @Override
    public String getAppData() {
        return data;
    }
}
