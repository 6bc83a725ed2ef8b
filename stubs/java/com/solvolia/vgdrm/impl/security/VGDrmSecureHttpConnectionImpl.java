/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): an HTTP connection through the DRM.
 */
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;

public class VGDrmSecureHttpConnectionImpl implements VGDrmSecureHttpConnection {
}
