/*
 * Runs DRM playback for one item at a time. startDrmPlayback hands a CatalogInitTask to the shared
 * VgDrmManager, which answers through onDrmReady or onDrmInitializeError. When the DRM is ready, a
 * viewing session that matches the content type is configured and started asynchronously, and a
 * local broadcast receiver waits for its status notifications. A ready status yields a local URL
 * that goes to the listener's onDrmPlayStarted, while other statuses, rating changes and
 * initialization failures become listener errors. The state field gates this flow: the receiver
 * acts only in PLAYBACK_REQUESTED, and a listener must be added before any start.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM;
import static com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_VOD;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solvolia.vgdrm.api.generic.VGDrmAppInfo;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSession;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionListener;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.drm.VgDrmManager.DrmError;
import com.sky.playerframework.player.coreplayer.drm.impl.CatalogInitTask;

/**
 * Holds at most one viewing session and one listener; addListener replaces the listener rather
 * than adding a second one.
 */
class DrmPlaybackManager implements SecureSession, DrmRequestCallback {

    private static final String LOGTAG = "SPF_DRM";

    private final Context appContext;
    /**
     * Obtained through createActivator, so a subclass can supply a different manager; start and
     * release both skip their work when it is null.
     */
    private VgDrmManager activator;
    /**
     * URL of the last request; releaseRequest hands it to activator.release, so the old request
     * must be released before this field is overwritten.
     */
    private String contentUrl;

    /**
     * Created lazily by getReceiver and reused, so each register and unregister call refers to the
     * same instance.
     */
    private BroadcastReceiver receiver;
    /**
     * Null until a session is opened; startDrmPlayback stops and clears it before a new request,
     * while stopDrmPlayback stops it but leaves the field set.
     */
    private VGDrmViewingSession viewingSession;
    private SecureSessionListener playbackListener;
    /**
     * DRM_REQUESTED is set by start, PLAYBACK_REQUESTED by onDrmReady, and INACTIVE on errors and
     * at the end of stop; STOP_REQUESTED lasts only while stopDrmPlayback runs.
     */
    private PlaybackState state;

    private static enum PlaybackState {
        INACTIVE,
        DRM_REQUESTED,
        PLAYBACK_REQUESTED,
        STOP_REQUESTED
    }

    DrmPlaybackManager(Context context) {
        // The application context is kept for LocalBroadcastManager, so registration is not bound
        // to the lifetime of the passed context.
        this.appContext = context.getApplicationContext();
        this.activator = createActivator(context);
        this.state = PlaybackState.INACTIVE;
    }
    
    @Override
    public void startDrmPlayback(PlaybackParams params) {
        Log.d(LOGTAG, "startDrmPlayback() called with: params = [" + params + "]");

        // A repeated request is dropped while a DRM request is still pending. Requests made in any
        // other state, including during playback, stop and release the current viewing session
        // before starting a new request.
        if (state != PlaybackState.DRM_REQUESTED ) {
            Log.d(LOGTAG, "mDrmPlaybackState is not DRM_REQUESTED");

            // Throws IllegalStateException if addListener was never called, before any field
            // changes, so a failed start leaves state as it was.
            ensurePlaybackListener();

            // With no activator the call does nothing, and state keeps its previous value.
            if (activator != null ) {
                // Set before the old session is torn down, so any broadcast produced by stopping
                // it fails the receiver's PLAYBACK_REQUESTED check and is ignored.
                state = PlaybackState.DRM_REQUESTED;
                if (viewingSession != null) {
                    // Stopping also unregisters the receiver; the release call must follow while
                    // contentUrl still holds the previous request's URL.
                    stopViewingSession();
                    releaseRequest();
                    viewingSession = null;
                }
                contentUrl = params.getUrl();
                Log.d(LOGTAG, "startPlayback: requesting activator to performDrmRequest");

                // This instance is passed as the DrmRequestCallback, so the result arrives later
                // through onDrmReady or onDrmInitializeError.
                CatalogInitTask task = new CatalogInitTask(contentUrl, params, this);
                activator.requestDrm(task);
            }
        }
    }

    @Override
    public void stopDrmPlayback() {
        // STOP_REQUESTED during teardown keeps the receiver from reacting to notifications caused
        // by stopping the session.
        this.state = PlaybackState.STOP_REQUESTED;

        Log.d(LOGTAG, "stopDrmPlayback() ");
        stopViewingSession();
        releaseRequest();
        // The listener hears onDrmPlayStopped even when no session or request existed.
        notifyStopped();
        this.state = PlaybackState.INACTIVE;
    }

    @Override
    public int getState() {
        int socsState;
        // Gives 0 unless a stream session exists and slot 0 of its last network status holds the
        // expected marker; file sessions always give 0.
        if (viewingSession != null && viewingSession instanceof VGDrmStreamViewingSession) {
            VGDrmStreamViewingSession stream = (VGDrmStreamViewingSession) viewingSession;
            int[] mStatus = stream.getLastNetworkStatus();
            // the first entry tells what kind of status the second one holds
            if (mStatus[0] == -41942933) {
                socsState = mStatus[1];
            } else {
                socsState = 0;
            }
        } else {
            socsState = 0;
        }
        return socsState;
    }

    @Override
    public void addListener(SecureSessionListener sessionListener) {
        // Replaces any earlier listener; only one is held at a time.
        this.playbackListener = sessionListener;
    }

    @Override
    public void close() {
        // Only drops the listener: the session and receiver stay active, later notifications are
        // skipped by the notify methods' null checks, and the next start throws until a listener
        // is added again.
        this.playbackListener = null;
    }

    @Override
    public boolean requiresDrmSession(Object requestData) {
        // requestData must be a PlaybackParams, otherwise the cast throws ClassCastException.
        PlaybackParams drmData = (PlaybackParams) requestData;
        ContentType contentType = drmData.getItemType();
        return contentType.isSecureSessionRequired();
    }

    @Override
    public boolean requiresDrmReady(Object requestData) {
        return true; // currently all session require drm ready...
    }

    private void ensurePlaybackListener() {
        if (playbackListener == null) {
            throw new IllegalStateException("PlaybackListener should be set for "+SecureSession.class +
            " using setDrmPlaybackListener() method");
        }
    }

    private void stopViewingSession() {
        if (viewingSession != null) {
            try {
                Log.d(LOGTAG, "Stopping viewing session");
                // A stop the library rejects is only logged, and the finally block still
                // unregisters the receiver so notifications stop either way.
                viewingSession.stop();
            } catch (VGDrmIllegalStateException illegalStateException) {
                Log.e(LOGTAG, illegalStateException.toString());
            }
            finally {
                unregisterReceiver();
            }
        }
    }

    private void releaseRequest() {
        if (activator != null) {
            Log.d(LOGTAG, "Releasing request");
            // Releases by the last requested URL, which is null if no request has been made yet.
            activator.release(contentUrl);
        }
    }

    /**
     * The receiver is registered before the session type is checked. With a null content type no
     * session is opened, but the receiver stays registered until stopDrmPlayback() stops a
     * session. stopDrmPlayback() unregisters only when viewingSession is non-null.
     */
    private void openNetworkPlayingSession(PlaybackParams params) {
        Log.d(LOGTAG, "openNetworkPlayingSession(), DRM=ACTIVE");
        Log.d(LOGTAG, String.format("openNetworkPlayingSession(): requesting playback for:%s", params));

        registerReceiver();
        ContentType contentType = params.getItemType();
        if (contentType != null) {
            // Example: LINEAR_RESTART_OTT goes to the OTT live session and VOD_OTT to OTT VOD; any
            // unlisted type, such as LINEAR, falls through to the home-network session.
            switch (contentType) {
                case LOCAL_SIDELOAD_FILE:
                case LOCAL_OTT_DOWNLOAD_FILE:
                    openFileViewingSession(params);
                    break;
                case LINEAR_OTT:
                case LINEAR_RESTART_OTT:
                    openOttLiveViewingSession(params);
                    break;
                case VOD_OTT:
                    openOttVodViewingSession(params);
                    break;
                default:
                    openHomeViewingSession(params);
            }
        }
    }

    /**
     * Returns null for a null record id or when the catalog throws; openFileViewingSession treats
     * null as an error.
     */
    private VGDrmAsset fetchAsset(final Long recordId) {
        if (recordId != null) {
            final VGDrmLocalCatalog localCatalog = getLocalCatalog();
            try {
                return localCatalog.getAssetByRecordId(recordId);
            } catch (VGDrmCatalogException vgDrmCatalogException) {
                Log.e(LOGTAG, "Asset not found: " + vgDrmCatalogException.toString());
            }
        }
        return null;
    }

    /**
     * This protected factory and the ones below let a subclass substitute the manager, the
     * sessions and the catalog.
     */
    protected VgDrmManager createActivator(Context context) {
        return VgDrmManager.getInstance(context);
    }

    protected VGDrmFileViewingSession createFileViewingSession() {
        VGDrmFileViewingSession session = VGDrmFactory.getInstance().createVGDrmFileViewingSession();
        return session;
    }

    protected VGDrmHomeNetworkStreamViewingSession createLiveHomeSession() {
        return VGDrmFactory.getInstance().createVGDrmHomeNetworkViewingSession(VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM);
    }

    protected VGDrmHomeNetworkStreamViewingSession createVodHomeSession() {
        return VGDrmFactory.getInstance().createVGDrmHomeNetworkViewingSession(VGDRM_VIEWING_SESSION_TYPE_VOD);
    }

    protected VGDrmOTTStreamViewingSession createLiveOttSession() {
        return VGDrmFactory.getInstance().createVGDrmOTTStreamViewingSession(VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM);
    }

    protected VGDrmOTTStreamViewingSession createVodOttSession() {
        return VGDrmFactory.getInstance().createVGDrmOTTStreamViewingSession(VGDRM_VIEWING_SESSION_TYPE_VOD);
    }

    protected VGDrmLocalCatalog getLocalCatalog() {
        return VGDrmFactory.getInstance().getVGDrmLocalCatalog();
    }

    private void openFileViewingSession(PlaybackParams params) {
        Log.d(LOGTAG, "openFileViewingSession: " + params);

        VGDrmFileViewingSession viewingSession = null;
        VGDrmAsset asset = fetchAsset(params.getRecordId());
        if (asset != null) {
            viewingSession = createFileViewingSession();
            viewingSession.setAsset(asset);
            viewingSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
            viewingSession.startAsync();
            // Stored so that getState, stopViewingSession and the next start can reach the running
            // session.
            setViewingSession(viewingSession);
        } else {
            // With no asset, no session is opened and the listener gets a playback error for this
            // fixed status, while state stays PLAYBACK_REQUESTED.
            notifyStatusError(-41942825);
        }
    }

    private void openHomeViewingSession(PlaybackParams params) {
        Log.d(LOGTAG, "openHomeViewingSession: " + params);
        VGDrmHomeNetworkStreamViewingSession viewingSession = null;
        // Only LINEAR is opened as live here; every other type reaching this method becomes a VOD
        // home-network session.
        if (params.getItemType() == ContentType.LINEAR) {
            viewingSession = createLiveHomeSession();
        } else {
            viewingSession = createVodHomeSession();
        }

        // The manager's secure session is attached only when it has one; otherwise the session
        // starts without it.
        if (activator.getSecureSession() != null) {
            viewingSession.setSecureSession(activator.getSecureSession());
        }

        viewingSession.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        viewingSession.setURL(params.getUrl());
        viewingSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);

        if (params.getItemType() != ContentType.LINEAR) {
            // Start position applies only to non-live content, and the position is cast to int.
            viewingSession.setStartPos((int) params.getPlayPosition());
        }

        viewingSession.startAsync();
        setViewingSession(viewingSession);
    }

    private void openOttLiveViewingSession(PlaybackParams params) {
        Log.d(LOGTAG, "openOttLiveViewingSession: " + params);
        VGDrmOTTStreamViewingSession viewingSession = this.createLiveOttSession();
        viewingSession.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        viewingSession.setURL(params.getUrl());
        viewingSession.setContentId(params.getContentId());


        // A valid source gets the DRM token, DRM protection and the fixed offer packet; otherwise
        // the stream opens with no protection and no token.
        if (params.isSourceValid()) {
            viewingSession.setDrmToken(params.getDrmToken());
            viewingSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
            String DRM_CONTENT_OFFERPACKET = "00";
            viewingSession.setDrmOfferPacket(DRM_CONTENT_OFFERPACKET);
        } else {
            viewingSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_NONE);
        }

        viewingSession.startAsync();
        setViewingSession(viewingSession);
    }

    /**
     * Same setup as the live OTT session; only the session type passed to the factory differs.
     */
    private void openOttVodViewingSession(PlaybackParams params) {
        Log.d(LOGTAG, "openOttVodViewingSession: " + params);
        VGDrmOTTStreamViewingSession viewingSession = this.createVodOttSession();
        viewingSession.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        viewingSession.setURL(params.getUrl());
        viewingSession.setContentId(params.getContentId());


        if (params.isSourceValid()) {
            viewingSession.setDrmToken(params.getDrmToken());
            viewingSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
            String DRM_CONTENT_OFFERPACKET = "00";
            viewingSession.setDrmOfferPacket(DRM_CONTENT_OFFERPACKET);
        } else {
            viewingSession.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_NONE);
        }

        viewingSession.startAsync();
        setViewingSession(viewingSession);
    }

    /**
     * Package-visible; it overwrites the field without stopping any session already held.
     */
    void setViewingSession(VGDrmViewingSession viewingSession) {
        this.viewingSession = viewingSession;
    }

    @Override
    public void onDrmReady(Object requestData) {
        Log.d(LOGTAG, "onDrmReady() called with: requestData = [" + requestData + "]");
        // Set before opening, so the receiver registered inside openNetworkPlayingSession accepts
        // the new session's notifications.
        state = PlaybackState.PLAYBACK_REQUESTED;
        openNetworkPlayingSession((PlaybackParams)requestData);
    }

    @Override
    public void onDrmInitializeError(Object requestData, DrmError errorState, int errorStatus, int extendedErrorStatus) {
        Log.d(LOGTAG, "onDrmInitializeError() called with: requestData = [" + requestData + "], errorState = [" + errorState + "], errorStatus = [" + errorStatus + "]"+
                ",extendedErrorStatus = [" + extendedErrorStatus + "]");

        // Every error returns state to INACTIVE so a new start is accepted; an error that matches
        // none of the three checks is only logged.
        state = PlaybackState.INACTIVE;

        // The checks run in order, so an error that is both an initialization failure and an
        // activation error is reported as fatal.
        if(DrmErrorMapper.isInitializationFailure(errorState, errorStatus)) {
            notifyFatalError(errorStatus);
        }
        else if(DrmErrorMapper.isActivationError(errorState)){
            notifyWarning(errorStatus);
        }
        else if(DrmErrorMapper.isSessionError(errorState)){
            notifyGeneralError(errorStatus);
        }
    }

    protected void registerReceiver() {
        IntentFilter intentFilter = createReceiverFilter();
        // getReceiver returns the same instance each time, so unregisterReceiver removes exactly
        // what was registered here.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(getReceiver(), intentFilter);
    }

    protected void unregisterReceiver() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(getReceiver());
    }

    private IntentFilter createReceiverFilter() {
        // The filter matches this action with either category; onReceive then tests the categories
        // itself to choose a branch.
        IntentFilter intentFilter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
        intentFilter.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_APP_INFO_AVAILABLE");
        return intentFilter;
    }

    BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(LOGTAG, "Viewing Session BroadcastReceiver got message " + intent.getAction());
                    // Anything that arrives outside PLAYBACK_REQUESTED, including during start or
                    // stop, is dropped.
                    if (state != PlaybackState.PLAYBACK_REQUESTED) {
                        Log.d(LOGTAG, "Viewing Session BroadcastReceiver ignoring message as playback not requested");
                    } else if (isNotificationIntent(intent)){
                        if (isViewingSessionIntent(intent)){
                            int status = getStatusCode(intent);
                            Log.d(LOGTAG, "Got Viewing Session: status:" + status);

                            // On this status the local URL is read from the intent and handed to
                            // the listener; state is not changed here.
                            if (status == 1032585360) {
                                Log.d(LOGTAG, "Playback is ready! Woop!");
                                playLocalFile(intent);
                            } else if (status != 2141192193){
                                // every other status but this one is reported as an error
                                state = PlaybackState.INACTIVE;
                                notifyStatusError(status);
                            }
                        } else if (isAppInfoIntent(intent)) {
                            String data = getAppData(intent);
                            Log.d(LOGTAG, "Got Rating Change: " + data);
                            notifyRatingChange(data);
                        }
                    }
                }
            };
        }
        return receiver;
    }
    private boolean isNotificationIntent(Intent intent) {
        return intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
    }

    private boolean isAppInfoIntent(Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_APP_INFO_AVAILABLE");
    }

    private boolean isViewingSessionIntent(Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
    }

    private int getStatusCode(Intent intent) {
        // The status arrives as a serialized VGDrmStatus under this extra key.
        VGDrmStatus vgDrmStatusObj = (VGDrmStatus) intent.getSerializableExtra("vgdrmStatusObj");
        return vgDrmStatusObj.getStatusCode();
    }

    private String getAppData(Intent intent) {
        // Rating data arrives as a serialized VGDrmAppInfo under this extra key.
        VGDrmAppInfo vgDrmAppInfoObj = (VGDrmAppInfo) intent.getSerializableExtra("vgdrmExtraAppInformation");
        return vgDrmAppInfoObj.getAppData();
    }

    private String getLocalUrl(Intent intent) {
        VGDrmViewingSession vgDrmViewingSession = (VGDrmViewingSession) intent.getSerializableExtra("viewingSessionObject");
        // playLocalFile catches the VGDrmIllegalStateException that this call can raise.
        return vgDrmViewingSession.getLocalURL();
    }

    private void playLocalFile(Intent intent) {
        try {
            String url = getLocalUrl(intent);
            Log.d(LOGTAG, "Trying to play: " + url);
            notifyPlaybackUrl(url);
        } catch (VGDrmIllegalStateException e) {
            Log.e(LOGTAG, "Failed to get local url: " + e.toString());
            // A failed URL lookup ends the attempt: state goes to INACTIVE and the listener gets a
            // general DRM play error with -1 as the status.
            state = PlaybackState.INACTIVE;

            if (playbackListener != null) {
                playbackListener.onDrmPlayError(DrmErrorCode.PLAYBACK_DRM_GENERAL_ERROR, -1);
            }
        }
    }

    private void notifyRatingChange(String data) {
        if (playbackListener != null) {
            playbackListener.onPlaybackRating(data);
        }
    }

    /**
     * Each notify method does nothing without a listener. Status errors go to onDrmPlayError,
     * initialization and activation errors both go to onDrmGeneralError through different mappers,
     * and session errors go to onSecureSessionError.
     */
    private void notifyStatusError(int status) {
        if (playbackListener != null) {
            DrmErrorCode error = DrmErrorMapper.toPlaybackDrmError(status);
            playbackListener.onDrmPlayError(error, status);
        }
    }

    private void notifyFatalError(int status) {

        if (playbackListener != null) {
            DrmErrorCode error = DrmErrorMapper.toInitializationError(status);
            playbackListener.onDrmGeneralError(error, status);
        }
    }

    private void notifyWarning(int status) {
        if (playbackListener != null) {
            DrmErrorCode warning = DrmErrorMapper.toActivationError(status);
            playbackListener.onDrmGeneralError(warning, status);
        }
    }

    private void notifyGeneralError(int status) {
        if (playbackListener != null) {
            SecureSessionError error = DrmErrorMapper.toSecureSessionError(status);
            playbackListener.onSecureSessionError(error, status);
        }
    }

    private void notifyPlaybackUrl(String data) {
        if (playbackListener != null) {
            playbackListener.onDrmPlayStarted(data);
        }
    }

    private void notifyStopped() {
        if (playbackListener != null) {
            playbackListener.onDrmPlayStopped();
        }
    }
}
