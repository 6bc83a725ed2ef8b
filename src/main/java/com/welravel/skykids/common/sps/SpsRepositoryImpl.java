/*
 * Implements SpsRepository over the process-wide SpsLibrary singleton. The constructor must run
 * before any other method, because it initialises the library, sets logging and signing, ensures a
 * device id is stored and marks the client ready. Each request goes through CallbackAdapter, which
 * turns an SPS callback into a cold Observable that fails with SpsException. Token results are
 * filtered so that only VGC-protected content yields a VodToken or DownloadToken. The playEvents
 * field is shared state: getVodTokenWithPin writes it and startHeartbeat later passes it to the
 * heartbeat scheduler, so a heartbeat started before any VOD token response passes null.
 */
package com.welravel.skykids.common.sps;

import android.content.Context;

import com.welravel.service.config.model.Configuration;
import com.welravel.skykids.common.cache2.AsyncCache;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.downloads.exception.RemoveDownloadException;
import com.welravel.skykids.downloads.exception.ReadyToDeleteException;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.util.DeviceInfo;
import com.welravel.skykids.util.Preconditions;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayloadElement;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.client.ClientParamsBuilder;
import com.sky.sps.client.InitParamsBuilder;
import com.sky.sps.client.OptionalParams;
import com.sky.sps.client.SpsBatchUpdateStatus;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.client.SpsHeartbeatCallback;
import com.sky.sps.client.SpsLibrary;
import com.sky.sps.client.SpsProposition;
import com.sky.sps.client.SpsProvider;
import com.sky.sps.errors.SpsError;
import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.vault.VaultApi;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SpsRepositoryImpl implements SpsRepository {

    /**
     * Thirty minutes is 1,800,000 ms, the maximum age of the file-backed location cache built in
     * the constructor.
     */
    private static final long locationCacheTtlMillis = TimeUnit.MINUTES.toMillis(30);

    private final AsyncCache<String> locationCache;

    /**
     * Replaced on every VOD token response, including responses later rejected as not DRM
     * protected.
     */
    private SpsBasePlayEvents playEvents;

    public SpsRepositoryImpl(Context context,
                             boolean isTablet,
                             SuccessCacheFactory cacheFactory,
                             DeviceInfo deviceInfo,
                             Configuration configuration,
                             String entitlementId,
                             long timeNow,
                             SpsLogger2 sl2,
                             kotlin.jvm.functions.Function0<Long> requestTimeSource,
                             HmacProvider hmacProvider,
                             VaultApi vaultApi) {

        // Entries expire by age measured with requestTimeSource, not with timeNow.
        this.locationCache = cacheFactory.buildFileMaxAgeCache("sps_location", String.class, locationCacheTtlMillis, requestTimeSource);

        SpsLibrary.init(
                new InitParamsBuilder(context, isTablet, SpsProposition.SKYKIDS, "kids", "gb".toUpperCase(), timeNow, SpsProvider.SKY, hmacProvider, vaultApi)
                        .build()
        );

        OptionalParams spsOptional = SpsLibrary.getApi().getOptionalParams();
        spsOptional.setLogger(sl2);
        spsOptional.setSignatureRequired(configuration.getSpsSignatureRequired());
        // This must run before setClientReady, because the client params below read the device id
        // back from the library.
        storeDeviceId(entitlementId);

        // Offline mode reflects connectivity once, at construction, and the network silence
        // timeout is fixed at 10,000 ms.
        SpsLibrary.setClientReady(
                new ClientParamsBuilder(SpsLibrary.getApi().getDeviceId(), entitlementId)
                        .withIsOfflineMode(!deviceInfo.isOnline())
                        .withServerUrl(configuration.getSpsEndpoint())
                        .withNetworkSilenceTimeoutMillis(10000)
                        .build());
    }

    private void storeDeviceId(String entitlementId) {
        // The entitlement id is saved as the device id only when none is stored yet, so an
        // existing device id is never overwritten.
        if (StringExtensionsKt.isNullOrEmpty(SpsLibrary.getApi().getDeviceId())) {
            SpsLibrary.getApi().saveDeviceId(entitlementId);
        }
    }

    // Falls back to empty protection details when the request fails
    @Override
    public Observable<ProtectionDetails> getDownloadInitTokenOrEmpty() {
        // Unlike getDownloadInitToken, every error is swallowed here, so subscribers always
        // receive one item and never an error from the request.
        return CallbackAdapter
                .<SpsBaseProtectionPayload>fromCallback(callback -> SpsLibrary.getApi().getDownloadInitToken(SpsProtectionType.VGC, callback))
                .map(ProtectionDetails::new)
                .onErrorReturn(__ -> new ProtectionDetails("", ""));
    }

    @Override
    public void saveWebOAuthToken(String accessToken) {
        SpsLibrary.getApi().saveWebOAuthToken(accessToken);
    }

    @Override
    public Observable<SpsUserDetailsResponsePayload> getUserDetails() {
        return CallbackAdapter.fromCallback(callback -> SpsLibrary.getApi().getUserDetails(callback));
    }

    @Override
    public Observable<VodToken> getVodTokenWithPin(String pin) {
        // The "WithPinOverride" SPS call is used, and the play events are captured before the DRM
        // check, so a rejected response still replaces them.
        return CallbackAdapter.<SpsPlayVodResponsePayload>fromCallback(callback -> SpsLibrary.getApi().getVodTokenWithPinOverride(pin, callback))
                .switchMap(payload -> {
                    SpsBaseProtectionPayload protection = payload.getProtection();
                    playEvents = payload.getBasePlayEvents();

                    return isDrmProtected(protection)
                            ? Observable.just(new VodToken(payload))
                            : Observable.error(new Exception("Content not DRM protected"));
                });
    }

    @Override
    public Observable<DownloadToken> getDownloadToken(String assetId) {
        // Unlike the VOD path, this does not touch playEvents. A response whose protection is
        // missing or not VGC becomes an error.
        return CallbackAdapter.<SpsInitDLResponsePayload>fromCallback(callback -> SpsLibrary.getApi().getDownloadToken(assetId, callback))
                .switchMap(payload -> isDrmProtected(payload.getProtection())
                        ? Observable.just(new DownloadToken(payload))
                        : Observable.error(new Exception("Content not DRM protected"))
                );
    }

    private boolean isDrmProtected(SpsBaseProtectionPayload protection) {
        // A null payload yields false. Otherwise the protection type string must equal the enum
        // name of VGC exactly.
        return protection != null && protection.getProtectionType().equals(SpsProtectionType.VGC.name());
    }

    @Override
    public Observable<Boolean> startHeartbeat() {
        // Each subscription schedules a new heartbeat process. It emits true once right after
        // scheduling and never completes. A stop-stream callback ends it with
        // StreamStoppedException, and stopHeartbeat stops the process without signalling this
        // Observable.
        return Observable.create((Observable.OnSubscribe<Boolean>) e -> {
            SpsLibrary.getApi().scheduleHeartbeatProcess(playEvents, () -> 0, new SpsHeartbeatCallback() {
                @Override
                public void stopStream(String message) {
                    e.onError(new StreamStoppedException(message));
                }

                @Override
                public void dcmDisabled() {
                    // No action needed
                }
            });

            // Signal to the caller that we have started
            e.onNext(true);
        });
    }

    @Override
    public void stopHeartbeat() {
        SpsLibrary.getApi().stopHeartbeatProcess();
    }

    @Override
    public Observable<Void> confirmDeletedDownloads(Set<String> transIdSet) {
        // The check runs when the method is called, so an empty set throws right away instead of
        // producing an Observable error. The set is copied into a list because the batch update
        // takes a list.
        Preconditions.checkArgument(!transIdSet.isEmpty(), "id set cannot be empty");
        return CallbackAdapter.<SpsBatchUpdateDLResponsePayload>fromCallback(callback -> SpsLibrary.getApi().doBatchUpdate(new ArrayList<>(transIdSet), SpsBatchUpdateStatus.CONFIRMED_DELETED, callback))
                .map(payload -> null);
    }

    @Override
    public Observable<Void> cancelDownload(String transactionId) {
        // Errors from the callback arrive as SpsException and are translated by OVP code. For
        // example, "OVP_308" gives 308 and becomes ReadyToDeleteException, 31 becomes
        // RemoveDownloadException, and any other code, including -1, is passed on unchanged.
        return CallbackAdapter.<SpsCancelDLResponsePayload>fromCallback(callback -> SpsLibrary.getApi().notifyDownloadCancelled(transactionId, callback))
                .onErrorResumeNext(e -> {
                    SpsException spsException = (SpsException)e;
                    if (isBlockingOvpCode(spsException.getOvpErrorCode())) {
                        return Observable.error(new ReadyToDeleteException());
                    }
                    return spsException.getOvpErrorCode() == 31
                            ? Observable.error(new RemoveDownloadException())
                            : Observable.error(e);
                })
                .map(payload -> null);
    }

    @Override
    public Observable<List<SpsGetDLResponsePayloadElement>> getDeletedDownloads() {
        // Fetches downloads in DELETED status with the argument 30. When the payload's
        // deleted-transaction list is null, the filter drops it and defaultIfEmpty emits an empty
        // list instead, so success always yields a non-null list.
        return CallbackAdapter.<SpsGetDLResponsePayload>fromCallback(callback -> SpsLibrary.getApi().getDownloads(SpsDownloadStatus.DELETED, 30, callback))
                .map(SpsGetDLResponsePayload::getDeletedtransactionList)
                .filter(list -> list != null)
                .defaultIfEmpty(Collections.emptyList());
    }

    @Override
    public Observable<ProtectionDetails> getDownloadInitToken() {
        return CallbackAdapter.<SpsBaseProtectionPayload>fromCallback(callback -> SpsLibrary.getApi().getDownloadInitToken(SpsProtectionType.VGC, callback))
                .map(ProtectionDetails::new);
    }

    /**
     * These three OVP codes are the ones cancelDownload maps to ReadyToDeleteException.
     */
    private boolean isBlockingOvpCode(int ovpErrorCode) {
        return ovpErrorCode == 306 || ovpErrorCode == 308 || ovpErrorCode == 312;
    }

    private static final class CallbackAdapter {

        /**
         * Nothing is requested until subscription, and each subscription issues a fresh request.
         * Success emits exactly one payload and then completes. Failure wraps the SpsError in an
         * SpsException whose message includes the status code.
         */
        private static <T> Observable<T> fromCallback(rx.functions.Action1<SpsCallback<T>> subscriber) {
            return Observable.create((Observable.OnSubscribe<T>) e -> {
                subscriber.call(new SpsCallback<T>() {
                    @Override
                    public void onSuccess(T payload) {
                        e.onNext(payload);
                        e.onCompleted();
                    }

                    @Override
                    public void onError(SpsError error) {
                        e.onError(new SpsException(error, "SPS request failed with status " + error.getStatusCode()));
                    }
                });
            });
        }
    }


}
