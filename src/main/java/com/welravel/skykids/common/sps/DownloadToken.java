/*
 * Holds what a protected download needs from an SPS download-init response: the inherited user id
 * and licence token, plus the transaction id, the asset id and one stream URL. The protection
 * block must be non-null, because both the superclass constructor and the asset id read it.
 */
package com.welravel.skykids.common.sps;

import kotlin.collections.CollectionsKt;

import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;

public class DownloadToken extends ProtectionDetails {

    private final String transactionId;
    private final String streamUrl;
    private final String assetId;

    public DownloadToken(SpsInitDLResponsePayload downloadInitPayload) {
        super(downloadInitPayload.getProtection());

        this.transactionId = downloadInitPayload.getTransactionId();
        // Only the first endpoint whose priority is exactly 1 is used. With no such endpoint, the
        // stream URL becomes an empty string rather than null.
        SpsBaseEndpointPayload primaryEndpoint =
                CollectionsKt.firstOrNull(
                        downloadInitPayload.getEndpointsArray(),
                        endpoint -> endpoint.getPriority() == 1);

        this.streamUrl = primaryEndpoint != null ? primaryEndpoint.getStreamUrl() : "";
        this.assetId = downloadInitPayload.getProtection().getAssetId();
    }


    public String getTransactionId() {
        return transactionId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getAssetId() {
        return assetId;
    }
}
