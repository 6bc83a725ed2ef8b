/*
 * Contract for SPS operations, each returning an rx Observable. It covers user details, VOD and
 * download tokens, download cancel, listing deleted downloads and confirming their deletion, and
 * playback heartbeat start and stop. Two download-init token variants differ in whether failure
 * surfaces as an error or as empty details.
 */
package com.welravel.skykids.common.sps;

import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayloadElement;

import rx.Observable;

import java.util.List;
import java.util.Set;

public interface SpsRepository {

    Observable<SpsUserDetailsResponsePayload> getUserDetails();

    Observable<VodToken> getVodTokenWithPin(String pin);

    Observable<DownloadToken> getDownloadToken(String assetId);

    Observable<Void> cancelDownload(String transactionId);

    Observable<List<SpsGetDLResponsePayloadElement>> getDeletedDownloads();

    Observable<ProtectionDetails> getDownloadInitToken();

    Observable<ProtectionDetails> getDownloadInitTokenOrEmpty();

    void saveWebOAuthToken(String accessToken);

    Observable<Boolean> startHeartbeat();

    void stopHeartbeat();

    Observable<Void> confirmDeletedDownloads(Set<String> transIdSet);

    /**
     * Enum of the two download actions, cancel and delete.
     */
    enum DownloadAction {
        CANCEL,
        DELETE
    }

}
