/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): a status code and payload.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmStatus;

public class VGDrmStatusImpl implements VGDrmStatus {
    private final int code;
    private final int payload;

    public VGDrmStatusImpl(int code, int payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public int getStatusCode() {
        return code;
    }

    @Override
    public int getStatusPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "VGDrmStatus{" + code + ", " + payload + "}";
    }
}
