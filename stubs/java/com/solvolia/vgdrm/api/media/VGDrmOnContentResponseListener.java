/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): told the HTTP response of the content server.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmOnContentResponseListener {
    void onContentResponse(VGDrmContentResponse response);
}
