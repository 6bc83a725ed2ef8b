/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): output protection of the device.
 */
package com.solvolia.vgdrm.api.security;

public interface VGDrmOutputProtection {
}
