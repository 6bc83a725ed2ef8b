/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): told the result of DRM initialisation.
 */
package com.solvolia.vgdrm.api.base;

public interface VGDrmOnInitializationListener {
    void onInitializationResult(int result);
}
