/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): a download request of the device SDK; it keeps what it is given.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.generic.VGDrmRequestImpl;
import java.util.HashMap;
import java.util.Map;

public class VGDrmHomeNetworkDownloadRequestImpl extends VGDrmRequestImpl implements VGDrmHomeNetworkDownloadRequest {
    private final Map<String, Object> values = new HashMap<>();

    public VGDrmHomeNetworkDownloadRequestImpl() throws VGDrmDownloadException {
        super(VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DIRECT);
    }

    @Override public void setUrl(String url) { values.put("url", url); }
    @Override public void setUrlType(VGDrmURLType urlType) { values.put("urlType", urlType); }
    @Override public void setAssetId(String assetId) { values.put("assetId", assetId); }
    @Override public void setContentBitrate(int bitrate) { values.put("bitrate", bitrate); }
    @Override public void setDrmToken(String token) { values.put("token", token); }
    @Override public void setDrmOfferPacket(String offerPacket) { values.put("offerPacket", offerPacket); }
    @Override public void setMetadata(String json) { values.put("metadata", json); }
    @Override public void setAudioInfo(VGDrmAudioInfo[] audioInfo) { values.put("audio", audioInfo); }
    @Override public void setSubtitleInfo(VGDrmSubtitleInfo[] subtitleInfo) { values.put("subtitles", subtitleInfo); }
    @Override public void setSecureSession(VGDrmSecureSession secureSession) { values.put("secureSession", secureSession); }
}
