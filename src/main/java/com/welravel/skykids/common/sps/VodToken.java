/*
 * Holds what VOD playback needs from an SPS play response: the inherited user id and licence
 * token, plus the asset id, a primary stream URL and ordered fallback URLs. The endpoint list
 * order decides which URL is primary, and endpoint priority is ignored, unlike in DownloadToken.
 */
package com.welravel.skykids.common.sps;

import kotlin.collections.CollectionsKt;

import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;

import java.util.Collections;
import java.util.List;

public class VodToken extends ProtectionDetails {

    private final String assetId;
    private final List<String> fallbackUrls;
    private final String streamUrl;

    public VodToken(SpsPlayVodResponsePayload response) {
        super(response.getProtection());
        this.assetId = response.getProtection().getAssetId();

        List<String> urls =
                CollectionsKt.map(
                        response.getEndpointsArray(),
                        SpsBaseEndpointPayload::getStreamUrl);

        // The first endpoint becomes the stream URL and the rest become fallbacks. For example,
        // endpoints A, B and C give stream A and fallbacks B and C. A single endpoint gives no
        // fallbacks, and no endpoints gives "" and an empty list. The fallback list is a subList
        // view of the mapped list.
        this.streamUrl = !urls.isEmpty() ? urls.get(0) : "";
        this.fallbackUrls = urls.size() > 1 ? urls.subList(1, urls.size()) : Collections.emptyList();
    }

    public String getAssetId() {
        return assetId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public List<String> getFallbackUrls() {
        return fallbackUrls;
    }

}
