package com.welravel.skykids.common.sps;

import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayloadElement;

import f.d_2;

import java.util.List;
import java.util.Set;

/**
 * Async SPS operations; each returns a stream that emits a result or an error.
 */
public interface SpsRepository {

    d_2<SpsUserDetailsResponsePayload> getUserDetails2();

    d_2<VodToken> getVodTokenWithPin(String pin);

    d_2<DownloadToken> getDownloadToken2(String assetId);

    d_2<Void> cancelDownload(String transactionId);

    d_2<List<SpsGetDLResponsePayloadElement>> getDeletedDownloads();

    /**
     * Fails when the request fails, unlike getDownloadInitTokenOrEmpty.
     */
    d_2<ProtectionDetails> getDownloadInitToken2();

    /**
     * Emits protection details with empty user id and licence token instead of an error.
     */
    d_2<ProtectionDetails> getDownloadInitTokenOrEmpty();

    void saveWebOAuthToken2(String accessToken);

    d_2<Boolean> startHeartbeat();

    void stopHeartbeat();

    /**
     * The set must not be empty.
     */
    d_2<Void> confirmDeletedDownloads(Set<String> transIdSet);

    enum DownloadAction {
        CANCEL,
        DELETE
    }

}
