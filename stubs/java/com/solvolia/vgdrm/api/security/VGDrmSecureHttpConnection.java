/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): an HTTP connection through the DRM.
 */
package com.solvolia.vgdrm.api.security;

public interface VGDrmSecureHttpConnection {
}
