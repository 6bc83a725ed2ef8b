/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a request to download an asset.
 */
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmRequest;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;

public interface VGDrmDownloadRequest extends VGDrmRequest {
    void setUrl(String url);

    void setUrlType(VGDrmURLType urlType);

    void setAssetId(String assetId);

    void setContentBitrate(int bitrate);

    void setDrmToken(String token);

    void setDrmOfferPacket(String offerPacket);

    void setMetadata(String json);

    void setAudioInfo(VGDrmAudioInfo[] audioInfo);

    void setSubtitleInfo(VGDrmSubtitleInfo[] subtitleInfo);

    void setSecureSession(VGDrmSecureSession secureSession);
}
