/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a viewing session of an internet stream.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmOTTStreamViewingSession extends VGDrmStreamViewingSession {
    void setContentId(String contentId);

    void setSourceId(String sourceId);

    void setDrmOfferPacket(String offerPacket);

    void setDrmToken(String token);

    void setToken(String token);

    void setCDNParameter(String cdnParameter);

    void setCDNManagerParameter(String cdnManagerParameter);

    void setVendorAuthorizationData(String vendorAuthorizationData);
}
