/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a request for a stream's tracks.
 */
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;

public interface VGDrmContentInfoRequest extends com.solvolia.vgdrm.api.generic.VGDrmRequest {
    void setUrl(String url);

    void setUrlType(VGDrmURLType type);

    void setAssetId(String assetId);

    void setCDNParameter(String cdnParameter);

    void setCDNManagerParameter(String cdnManagerParameter);

    void setUserData(Object userData);
}
