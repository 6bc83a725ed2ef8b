/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): told the result of device activation.
 */
package com.solvolia.vgdrm.api.base;

public interface VGDrmOnActivationListener {
    void onActivationResult(int result, int extendedResult);
}
