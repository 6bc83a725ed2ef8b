/*
 * Wraps the DRM SDK for streaming, offline playback and downloads. initialize(Activity) must run
 * first: it configures the SDK, registers the download receiver and binds, and from then on the
 * service is bound on every activity resume and unbound on every pause, with drmReady holding the
 * bind state. Each public operation waits on whenDrmReady, and streaming and downloads also
 * activate the device first. Playback starts a viewing session and emits its local URL when
 * DrmReceiver reports a ready status, while downloads request content info, pick a bitrate from
 * the returned session and queue a download request.
 */
package com.welravel.skykids.common.drm;

import kotlin.Unit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.welravel.service.config.model.Conviva;
import com.welravel.skykids.ActivityLifecycleCallbacksAdapter;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.analytics.ConvivaContentMetadataBuilder;
import com.welravel.skykids.analytics.ConvivaSessionManager;
import com.welravel.skykids.common.sps.DownloadToken;
import com.welravel.skykids.common.sps.ProtectionDetails;
import com.welravel.skykids.common.sps.VodToken;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadInfo;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.player.DownloadedEpisode2;
import com.welravel.skykids.player.EpisodeItem;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.Preconditions;
import com.google.gson.Gson;
import com.solvolia.vgdrm.api.base.VGDrmBaseException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DrmManager implements DrmService {
    /**
     * Joined with "_" to the controller's unique device identifier to form the device name passed
     * at activation.
     */
    private static final String APPLICATION_TAG = "skykidsa";
    private final VGDrmFactory factory;
    private final VGDrmController controller;
    private final VGDrmOTTDownloader ottDownloader;
    private final DownloadReceiver downloadStore;
    private final DrmReceiver receiver;

    /**
     * When true, downloads take the lowest stream bitrate; otherwise they take the one closest to
     * the requested DownloadInfo bitrate.
     */
    private final boolean selectLowestBitrate;
    private final File downloadDir;
    /**
     * Holds the latest bind state. It receives true on a successful bind, and false on unbind or
     * when the bind fails.
     */
    private final BehaviorSubject<Boolean> drmReady = BehaviorSubject.create();
    /**
     * A failed bind, sent as a DownloadStatus error to the callers that wait for the bind then.
     */
    private final PublishSubject<DownloadStatus> bindErrors = PublishSubject.create();
    /**
     * Every value pushed in this class is null, used as a "something changed" signal merged into
     * onDownloadStatusChanged.
     */
    private final PublishSubject<String> currentDownloadId = PublishSubject.create();
    /**
     * Guards the swap of the downloads list in refreshDownloadList.
     */
    private final Object assetLock = new Object();
    private final Context context;

    private final Func0<ConvivaSessionManager> playerSupplier;
    private final Func0<Conviva> convivaSupplier;

    /**
     * Empty until the first catalog refresh after a successful bind.
     */
    private List<DrmDownload> downloads = Collections.emptyList();
    /**
     * Keyed by asset id, holding one pending content-info session per asset. A second request for
     * the same asset replaces the first, so only the latest session can match in downloadEpisode.
     */
    private Map<String, VGDrmContentInfoSession> contentInfoSessions = new HashMap<>();

    /**
     * Makes initialize(Activity) run its setup only once.
     */
    private boolean initialized;

    /**
     * At most one stream session and one file session are tracked. Starting a new one overwrites
     * the field, and stopPlayback clears them.
     */
    private VGDrmOTTStreamViewingSession streamSession;
    private VGDrmFileViewingSession fileSession;
    /**
     * Passed into the analytics metadata when a stream starts; it stays null until
     * setConvivaUserId is called.
     */
    private String profileId;

    /**
     * Only obtains the SDK objects from the factory singleton; no configuration or binding happens
     * until initialize(Activity).
     */
    public DrmManager(Context context, Func0<ConvivaSessionManager> playerSupplier, File downloadDir, Func0<Conviva> convivaSupplier, Scheduler scheduler, boolean selectLowestBitrate) {
        factory = VGDrmFactory.getInstance();
        controller = factory.getVGDrmController();
        ottDownloader = factory.getVGDrmOTTDownloader();
        receiver = new DrmReceiver();
        this.context = context;
        this.playerSupplier = playerSupplier;
        this.selectLowestBitrate = selectLowestBitrate;
        this.downloadDir = downloadDir;
        downloadStore = new DownloadReceiver(scheduler);
        this.convivaSupplier = convivaSupplier;
        initialized = false;
    }

    @Override
    public void initialize(final Activity activity) {
        // Later calls do nothing. Rebinding after that is left to the lifecycle callbacks
        // registered below.
        if (!initialized) {
            // Binding on each resume and unbinding on each pause makes drmReady follow the
            // foreground state, so pending whenDrmReady callers wait while the app is in the
            // background.
            SkyKidsApplication.from(context).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    bindDrmService(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    unbindDrmService(activity);
                }
            });

            // Sets a ten-second automatic shutdown delay and points SDK downloads at downloadDir.
            HashMap<String, String> config = new HashMap<>();
            config.put("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS", "10");
            config.put("SDK_CONTENT_DOWNLOAD_PATH", downloadDir.getAbsolutePath());
            try {
                controller.setConfiguration(context, config);
            } catch (VGDrmBaseException e) {
                // Error code 4097 is tolerated, any other configuration failure is rethrown
                if (e.getErrorCode() != 4097) {
                    throw e;
                }
            }
            // Registered on the application context and never unregistered, so download events
            // keep arriving across activity unbinds.
            registerStatusReceiver();
            if (!ottDownloader.isDownloadEnabled()) {
                ottDownloader.enableDownload();
            }
            // Binds now for the given activity, because the callbacks registered above act only on
            // later resume events.
            bindDrmService(activity);
            initialized = true;
        }
    }

    @Override
    public void setConvivaUserId(String profileId) {
        this.profileId = profileId;
    }

    private void bindDrmService(final Activity activity) {
        IntentFilter filter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        filter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
        filter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_STATUS");
        filter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
        // The bind listener and the receiver are set before bindVGDrmService, so the binding
        // broadcast finds a listener when it arrives.
        receiver.setBindListener(new DrmReceiver.BindListener() {
            @Override
            public void onBound() {
                // Clears itself first, so a repeated binding broadcast does not emit readiness
                // again.
                receiver.setBindListener(null);
                drmReady.onNext(true);
                // Rebuilds the download cache as soon as the catalog is reachable, then signals
                // status observers to re-read it.
                refreshDownloadList();
                currentDownloadId.onNext((String) null);
            }

            @Override
            public void onBindError(int initStatus, int extendedStatus) {
                receiver.setBindListener(null);
                drmReady.onNext(false);
                // drmReady false alone would not end pending whenDrmReady calls, because they
                // filter for true; this error is what fails them.
                bindErrors.onNext(new DownloadStatus("Error binding to drm service", initStatus, extendedStatus));
            }
        });
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);

        controller.bindVGDrmService(activity, serviceConnection);
    }

    /**
     * After this, viewing-session broadcasts for this activity stop reaching the receiver until
     * the next bind.
     */
    private void unbindDrmService(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        controller.unbindVGDrmService(activity, serviceConnection);
        drmReady.onNext(false);
    }

    /**
     * Emits once, at the first true value of drmReady, and then completes. A bind that fails
     * meanwhile arrives as an error; a later call waits for the next bind.
     */
    private Observable<Boolean> whenDrmReady() {
        // drmReady replays its latest value, so a call made while bound emits at once; bindErrors
        // does not replay, so only failures after subscribing count. Before the first bind result,
        // drmReady holds no value and callers wait.
        return drmReady
                .filter(ready -> ready)
                .mergeWith(bindErrors.flatMap(error -> Observable.<Boolean>error(error)))
                .take(1);
    }

    @Override
    public Observable<Void> activateDevice(final ProtectionDetails protectionTokens) {
        return whenDrmReady()
                .flatMap(ready -> {
                    // Three outcomes: an already activated device emits one null at once, a needed
                    // connection fails immediately, and otherwise an asynchronous activation runs.
                    if (controller.isDeviceActivated()) {
                        return Observable.just((Void) null);
                    } else if (controller.isConnectionRequired()) {
                        return Observable.error(new DrmException("Drm has no internet connection"));
                    } else {
                        return Observable.create((Observable.OnSubscribe<Void>) o -> {
                            // The listener is installed before activateDevice is called, so a fast
                            // result still reaches this subscriber. Each subscription runs
                            // activation again and sets the listener again.
                            controller.setOnActivationListener((status, payload) -> {
                                if (status == 0) {
                                    o.onNext((Void) null);
                                    o.onCompleted();
                                } else if (status == -34668532) {
                                    // Also accepted as a successful activation
                                    o.onNext((Void) null);
                                    o.onCompleted();
                                } else {
                                    o.onError(new DrmException("Failed to activate drm", status, payload));
                                }
                            });
                            // The device name is APPLICATION_TAG, "_" and the unique device
                            // identifier.
                            controller.activateDevice(1, protectionTokens.getUserId(),
                                    protectionTokens.getLicenceToken(),
                                    VGDrmController.VGDrmActivationReason.VGDRM_ACTIVATION_REASON_NEW_DEVICE,
                                    APPLICATION_TAG + "_" + controller.getUniqueDeviceIdentifier(),
                                    VGDrmController.VGDrmActivationType.VGDRM_ACTIVATION_TYPE_NORMAL);
                        });
                    }
                });
    }

    @Override
    public Observable<String> getVodStreamUrl(final EpisodeItem episodeItem,
                                              final VodToken token) {
        // The VOD token doubles as the protection details for activation, and the stream starts
        // only after activation emits.
        return activateDevice(token)
                .flatMap(v -> playStreamLocally(episodeItem, token));
    }

    @Override
    public Observable<String> getDownloadedStreamUrlOnline(final DownloadedEpisode2 episode,
                                                           ProtectionDetails details) {
        return activateDevice(details)
                .flatMap(v -> playDownloadLocally(episode));
    }

    @Override
    public Observable<String> getDownloadedStreamUrl(final DownloadedEpisode2 episode) {
        // The offline path skips activation and needs only a bound service.
        return whenDrmReady()
                .flatMap(ready -> playDownloadLocally(episode));
    }

    @Override
    public void stopPlayback() {
        // A stream session takes priority: if both are set, only the stream session is stopped
        // here. The status listener is cleared first so broadcasts caused by stopping reach no
        // stale subscriber.
        if (streamSession != null) {
            receiver.setStatusListener(null);
            streamSession.stop();
            streamSession = null;
            // Only stream playback has an analytics session to end.
            playerSupplier.call()
                    .endSession();
        } else if (fileSession != null) {
            receiver.setStatusListener(null);
            fileSession.stop();
            fileSession = null;
        }
    }

    private Observable<String> playDownloadLocally(final DownloadedEpisode2 episode) {
        return whenDrmReady()
                .switchMap(ready -> Observable.create((Observable.OnSubscribe<String>) o -> {
                    // One status listener slot is shared with playStreamLocally, so starting
                    // either kind of playback replaces any pending listener.
                    receiver.setStatusListener(new DrmReceiver.StatusListener() {
                        @Override
                        public void onStatusReady() {
                            // On success the cache is rebuilt and observers are signalled before
                            // the URL is emitted; the observable then completes.
                            if (fileSession != null && fileSession.getLocalURL() != null) {
                                refreshDownloadList();
                                currentDownloadId.onNext((String) null);
                                o.onNext(fileSession.getLocalURL());
                                o.onCompleted();
                            } else {
                                o.onError(new DrmException("Local download url is null"));
                            }
                        }

                        @Override
                        public void onStatusError(VGDrmStatus status) {
                            o.onError(new DrmException("Error starting download playback", status));
                        }
                    });
                    // Unsubscribing removes the listener, so later broadcasts do not reach a
                    // finished subscriber.
                    o.add(Subscriptions.create(() -> receiver.setStatusListener(null)));

                    try {
                        // The record id comes from the downloaded episode, and the found asset is
                        // cast to a download asset before the file session is given it.
                        VGDrmDownloadAsset asset = (VGDrmDownloadAsset) factory
                                .getVGDrmLocalCatalog()
                                .getAssetByRecordId(episode.getRecordId());
                        fileSession = factory.createVGDrmFileViewingSession();
                        if (fileSession != null) {
                            fileSession.setAsset(asset);
                            fileSession.startAsync();
                        }
                    } catch (VGDrmCatalogException | VGDrmIllegalStateException e) {
                        // Catalog and state failures end the subscription as DrmException errors,
                        // which also triggers the listener-clearing hook above.
                        o.onError(new DrmException(e));
                    }
                }));
    }

    private Observable<String> playStreamLocally(final PlayerItem item, final VodToken token) {
        return whenDrmReady()
                .switchMap(ready -> Observable.create((Observable.OnSubscribe<String>) o -> {
                    receiver.setStatusListener(new DrmReceiver.StatusListener() {
                        @Override
                        public void onStatusReady() {
                            // Unlike the download path, this does not complete, so every later
                            // ready broadcast emits the URL again while the subscription lasts.
                            if (streamSession != null && streamSession.getLocalURL() != null) {
                                o.onNext(streamSession.getLocalURL());
                            } else {
                                o.onError(new DrmException("Local stream url is null"));
                            }
                        }

                        @Override
                        public void onStatusError(VGDrmStatus status) {
                            // Status errors are reported to the analytics session with their code
                            // before the observable fails.
                            playerSupplier.call()
                                    .reportError("DRM error " + status.getStatusCode());
                            o.onError(new DrmException("Error starting stream playback", status));
                        }
                    });
                    o.add(Subscriptions.create(() -> receiver.setStatusListener(null)));

                    // Full-URL VOD session fed with the token's asset id, licence token and stream
                    // URL; the same stream URL goes into the analytics metadata.
                    streamSession = factory.createVGDrmOTTStreamViewingSession(
                            VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_VOD);
                    streamSession.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
                    streamSession.setContentId(token.getAssetId());
                    streamSession.setDrmOfferPacket("00");
                    streamSession.setDrmToken(token.getLicenceToken());
                    String url = token.getStreamUrl();
                    streamSession.setURL(url);
                    try {
                        // An IllegalArgumentException while starting the analytics session becomes
                        // this observable's error.
                        playerSupplier.call()
                                .startSession(new ConvivaContentMetadataBuilder(profileId,
                                        item,
                                        url,
                                        convivaSupplier.call()));
                    } catch (IllegalArgumentException e) {
                        o.onError(e);
                    }
                    streamSession.startAsync();
                }));
    }

    @Override
    public Observable<DrmDownload> downloadEpisode(final DownloadToken token,
                                                   final DownloadInfo info) {
        return activateDevice(token)
                .flatMap(v -> {
                    // After activation, the connection, activation and mandatory-upgrade state are
                    // checked again before content info is requested.
                    Preconditions.checkArgument(!controller.isConnectionRequired(), "DRM connection required");
                    Preconditions.checkArgument(controller.isDeviceActivated(), "device activation required");
                    Preconditions.checkArgument(
                            controller.getSoftwareUpgradeRequiredStatus() != VGDrmController.VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_MANDATORY_UPDATE,
                            "DRM software upgrade required");
                    // The session is stored under the asset id before its events are observed, so
                    // the filter below can match it.
                    requestContentInfo(info, token.getStreamUrl());
                    return observeContentInfoSessions();
                })
                .first()
                .filter(session -> {
                    // Only the session stored for this asset passes. A match removes the map
                    // entry, so the same session cannot start a second download.
                    VGDrmContentInfoSession expected = contentInfoSessions.get(info.getAssetId());
                    boolean matches = expected != null && expected.equals(session);
                    if (matches) {
                        contentInfoSessions.remove(info.getAssetId());
                    }
                    return matches;
                })
                .flatMap(session -> {
                    // findBitrate returns 0 when there is no stream info, and any result of 0 or
                    // below falls back to the bitrate already in info.
                    long bitRate = 0;
                    if (selectLowestBitrate) {
                        bitRate = findLowestBitrate(session.getContentInfo());
                    } else {
                        bitRate = findClosestBitrate(session.getContentInfo(), info);
                    }
                    if (bitRate <= 0) {
                        bitRate = info.getBitRate();
                    }
                    // Size estimate is seconds × (bitRate / 8) / 1000, with integer division.
                    // Example: 600000 ms and 2000000 give 600 × 250000 / 1000 = 150000.
                    DownloadInfo downloadInfo = new DownloadInfo(info,
                            token.getTransactionId(), bitRate,
                            (TimeUnit.MILLISECONDS.toSeconds(info.getDuration()) *
                                    (bitRate / 8)) / 1000,
                            info.getDuration());

                    // The enriched DownloadInfo, with transaction id, chosen bitrate and estimate,
                    // is serialized to JSON and attached to the request as metadata.
                    String metadata =
                            new Gson().toJson(downloadInfo);
                    VGDrmOTTDownloadRequest request = factory.createVGDrmOTTDownloadRequest();
                    request.setAudioInfo(session.getContentInfo().getAudioInfo());
                    request.setAssetId(token.getAssetId());
                    request.setMetadata(metadata);
                    request.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
                    request.setDrmToken(token.getLicenceToken());
                    request.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
                    request.setUrl(token.getStreamUrl());
                    request.setContentBitrate((int) downloadInfo.getBitRate());
                    request.setDrmOfferPacket("00");
                    try {
                        // The queued asset is wrapped into the emitted DrmDownload. A download
                        // exception is returned as an error instead of being thrown.
                        VGDrmDownloadAsset recordId = ottDownloader.addDownloadAssetRequest(request);
                        return Observable.just(DrmDownload.fromInfo(downloadInfo,
                                recordId,
                                Long.MAX_VALUE));
                    } catch (VGDrmDownloadException e) {
                        return Observable.error(e);
                    }
                });
    }

    /**
     * Builds a full-URL content-info request for the asset and starts it asynchronously. Its
     * result arrives through the download receiver's session stream.
     */
    private void requestContentInfo(DownloadInfo info, String url) {
        VGDrmContentInfoRequest drmRequest = VGDrmFactory.getInstance().createVGDrmContentInfoRequest();
        drmRequest.setAssetId(info.getAssetId());
        drmRequest.setUrl(url);
        drmRequest.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);

        VGDrmContentInfoSession session = VGDrmFactory.getInstance().createVGDrmContentInfoSession();
        // Registered before startAsync, so an early session event can already be matched.
        contentInfoSessions.put(info.getAssetId(), session);

        session.setContentInfoRequest(drmRequest);
        session.startAsync();
    }

    private long findLowestBitrate(VGDrmContentInfo contentInfo) {
        // Replaces the current value only when strictly smaller, so a tie keeps the earlier
        // stream.
        return findBitrate(contentInfo, (lowest, bitrate) -> bitrate < lowest);
    }

    private long findClosestBitrate(VGDrmContentInfo contentInfo, final DownloadInfo info) {
        // Replaces only when strictly closer to the requested bitrate. Example: target 1500 with
        // streams 1000, 2000, 1400 starts at 1000 (diff 500), keeps it on 2000 (also 500), then
        // takes 1400 (diff 100).
        return findBitrate(contentInfo, (found, current) -> {
            long foundDiff = Math.abs(found - info.getBitRate());
            long diff = Math.abs(current - info.getBitRate());
            return diff < foundDiff;
        });
    }

    /**
     * Seeds with the first stream's bitrate, then lets isBetter decide for each stream, including
     * the first again. A null info or an empty array gives 0.
     */
    private long findBitrate(VGDrmContentInfo drmInfo, Func2<Long, Long, Boolean> isBetter) {
        long bitRate = 0;
        if (drmInfo != null) {
            VGDrmStreamInfo[] streamInfo = drmInfo.getStreamInfo();
            if (streamInfo != null && streamInfo.length > 0) {
                bitRate = streamInfo[0].getBitrate();
                for (VGDrmStreamInfo info : streamInfo) {
                    long current = info.getBitrate();
                    if (isBetter.call(bitRate, current)) {
                        bitRate = current;
                    }
                }
            }
        }
        return bitRate;
    }

    @Override
    public Observable<Void> deactivateDevice() {
        // Deactivation waits for the bind and emits a single null afterwards.
        return whenDrmReady()
                .map(ready -> {
                    controller.deactivateDevice();
                    return null;
                });
    }

    @Override
    public Observable<String> getUniqueDeviceIdentifier() {
        return whenDrmReady()
                .map(ready -> controller.getUniqueDeviceIdentifier());
    }

    @Override
    public Observable<String> onDownloadStatusChanged() {
        // Emits the asset id of each download state change, merged with the null change signals,
        // so subscribers receive null values too.
        return downloadStore.stateObservable()
                .map(download -> download.getDownloadInfo().getAssetId())
                .mergeWith(currentDownloadId);
    }

    @Override
    public Observable<Download> onDownloadProgressChanged() {
        return downloadStore.progressObservable();
    }

    /**
     * Emits each content-info session event from the download receiver; downloadEpisode filters
     * these by asset.
     */
    public Observable<VGDrmContentInfoSession> observeContentInfoSessions() {
        return downloadStore.sessionObservable();
    }

    @Override
    public Observable<Void> deleteDownload(final DrmDownload download) {
        // Deletes the catalog asset found by record id. An asset missing from the catalog counts
        // as success after a cache refresh, and any other catalog error becomes the observable's
        // error.
        return whenDrmReady()
                .switchMap(ready -> {
                    try {
                        long assetId = download.getRecordId();
                        VGDrmLocalCatalog catalog = factory.getVGDrmLocalCatalog();
                        catalog.deleteAsset(catalog
                                .getAssetByRecordId(assetId));
                        Timber.d("deleteDownload: deleted %s",
                                download.getDownloadInfo().getTitle());
                        currentDownloadId.onNext((String) null);
                    } catch (VGDrmCatalogException e) {
                        // -32505351: the asset is not in the catalog
                        if (e.getErrorCode() == -32505351) {
                            Timber.e("deleteDownload: delete failed, VGDRM_CATALOG_ASSET_NOT_FOUND");
                            // The cache still lists the missing asset, so it is rebuilt before
                            // observers are signalled.
                            refreshDownloadList();
                            currentDownloadId.onNext((String) null);
                        } else {
                            return Observable.error(e);
                        }
                    }
                    return Observable.just((Void) null);
                });
    }

    @Override
    public List<DrmDownload> getDownloads() {
        // Refreshes only while bound; Boolean.TRUE.equals also covers the null held before any
        // bind result. Otherwise the last cached list is returned, which may still be the initial
        // empty one.
        if (Boolean.TRUE.equals(drmReady.getValue())) {
            refreshDownloadList();
        }
        return downloads;
    }

    private void refreshDownloadList() {
        VGDrmLocalCatalog catalog = factory.getVGDrmLocalCatalog();
        if (catalog != null) {
            int assetTotal = catalog.getTotalOfAssets();
            // Lists every asset from position 0 to the catalog's total and reads it with next()
            // once per element.
            VGDrmAssetList list = catalog.createList(0, assetTotal);
            List<DrmDownload> downloads = new LinkedList<>();
            if (list != null) {
                for (int position = 0; position < list.size(); position++) {
                    downloads.add(DrmDownload.fromAsset((VGDrmDownloadAsset) list.next()));
                }
            }
            // The new list is built in full first, so a reader sees either the old list or the
            // complete new one. A null catalog leaves the cache unchanged.
            synchronized (assetLock) {
                this.downloads = downloads;
            }
        }
    }

    /**
     * Listens for download state, progress and content-info session broadcasts; these feed the
     * download receiver's observables.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        filter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
        filter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");
        filter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION");
        LocalBroadcastManager.getInstance(context).registerReceiver(downloadStore, filter);
    }

    /**
     * Both callbacks are empty: readiness comes only from the binding broadcasts handled in
     * bindDrmService and from unbindDrmService.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public Observable<Unit> initialize() {
        return Observable.empty();
    }
}
