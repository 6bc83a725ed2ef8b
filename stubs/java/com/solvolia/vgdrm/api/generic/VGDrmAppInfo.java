/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): application data sent with a status.
 */
package com.solvolia.vgdrm.api.generic;

public interface VGDrmAppInfo extends java.io.Serializable {
    String getAppData();
}
