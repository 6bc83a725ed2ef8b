/*
 * Connects a player to the Conviva analytics client and keeps one session per playback. initialize
 * builds the static Client, and createSession turns AnalyticsData into ContentMetadata and opens a
 * session. attachStreamer gives that session a PlayerStateManager fed from the player engine and
 * registers an error listener. Seek and stream URL calls then update the session, and
 * cleanupSession closes and releases everything. The calls must come in that order, because later
 * steps use the client, contentMetadata or playerStateManager set by earlier ones. sessionId
 * starts at -2 and returns to -2 when the session is closed.
 */
package com.sky.playerframework.player.conviva;

import android.content.Context;
import android.util.Log;

import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;
import com.conviva.playerinterface.nexstreaming.CVNexPlayerInterface;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.sky.playerframework.player.coreplayer.EmptyPlayerListener;
import com.sky.playerframework.player.coreplayer.PlayerObserver;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Class used to manage the Conviva analytics session.
 */
public class ConvivaSessionManager extends PlayerObserver implements AnalyticsSession {

    private static final String TAG = ConvivaSessionManager.class.getSimpleName();
    /**
     * Static, so every instance shares one client; another instance's setupClient replaces it.
     */
    private static Client client;

    private final SessionFactory factory;

    private WeakReference<PlayerInterface> playerRef;
    private CVNexPlayerInterface nexPlayerInterface;
    private PlayerStateManager playerStateManager;

    private boolean initialized;
    /**
     * While true, reportEvent drops player errors instead of sending them; cleanupSession resets
     * it to false.
     */
    private boolean reportingPaused = false;

    private String playerName;
    private String viewerId;
    private String appVersion;
    private String deviceId;
    private String pfVersion;

    /**
     * -2 means no open session; createSession refuses to open another while the value is 0 or
     * more.
     */
    private int sessionId;
    private SystemInterface systemInterface;
    private SystemSettings systemSettings;
    private SystemFactory systemFactory;
    private ClientSettings clientSettings;

    private ContentMetadata contentMetadata;

    /**
     * Forwards player, DRM and secure-session errors and audio track changes to reportEvent as
     * session errors, using the enum name or the track index as the text.
     */
    private EmptyPlayerListener playerListener = new EmptyPlayerListener() {

        @Override
        public void onPlaybackError(PlaybackError error, int errorCode) {
            reportEvent(error.name(), errorCode);
        }

        @Override
        public void onDrmError(DrmErrorCode error, int errorCode) {
            reportEvent(error.name(), errorCode);
        }

        @Override
        public void onSecureSessionError(SecureSessionError error, int errorCode) {
            reportEvent(error.name(), errorCode);
        }

        @Override
        public void onAudioTrackChanged(int audioTrackIndex) {
            reportEvent(Integer.toString(audioTrackIndex), 0);
        }
    };

    /**
     * Package-private, so a different SessionFactory can supply the Client and the player engine.
     */
    ConvivaSessionManager(SessionFactory sessionFactory) {
        this.sessionId = -2;
        this.factory = sessionFactory;
    }

    public ConvivaSessionManager() {
        this(new SessionFactory());
    }

    @Override
    public void initialize(ClientData clientData, Context context) {
        Log.d(TAG, "initialize ");

        playerName = clientData.getPlayerName();
        viewerId =clientData.getViewerId();
        appVersion = clientData.getAppVersion();
        deviceId = clientData.getDeviceId();
        pfVersion = clientData.getPfVersion();

        Log.d(TAG, "initialize: player name = '" + playerName + "'");
        Log.d(TAG, "initialize: client key set = " + (clientData.getClientKey() != null));

        // Exceptions from setupClient are logged rather than thrown.
        try {
            setupClient(context, clientData.getGatewayUrl(), clientData.getClientKey());
        } catch (Exception e) {
            Log.e(TAG, "initialize: Exception: " + e.toString());
        }
    }

    private void setupClient(Context context, String gatewayUrl, String customerKey) {
        // Runs at most once per instance: initialized is set before setup and cleared only when
        // the system interface reports it is not initialized, so a later initialize can retry that
        // case.
        if (initialized) {
            return;
        }
        initialized = true;

        systemInterface = AndroidSystemInterfaceFactory.buildSecure(context);

        if (systemInterface.isInitialized()) {
            systemSettings = new SystemSettings();
            systemSettings.allowUncaughtExceptions = false;
            systemFactory = new SystemFactory(systemInterface, systemSettings);
            clientSettings = new ClientSettings(customerKey);

            // A null or empty gateway URL leaves the ClientSettings value as constructed.
            if (gatewayUrl != null && !gatewayUrl.isEmpty()) {
                clientSettings.gatewayUrl = gatewayUrl;
            }
            client = factory.createClient(clientSettings, systemFactory);
        } else {
            initialized = false;
        }
    }

    @Override
    public void createSession(AnalyticsData analyticsData) {
        Log.d(TAG, "createSession called with [" + analyticsData + "]");

        // Does nothing before a successful setupClient, and ignores a second call while a session
        // is open; cleanupSession must run first before a new session can open.
        if (!initialized || client == null) return;
        if (sessionId >= 0) {
            return;
        }

        try {
            contentMetadata = buildContentMetadata(analyticsData);
            sessionId = client.createSession(contentMetadata);
            Log.d(TAG, "createSession: Session created with ID "+sessionId);
        } catch (ConvivaException e) {
            Log.e(TAG, "createSession: Exception: "+ e.toString());
        }
    }

    public void reportError(String errorMessage) {
        Log.d(TAG, "reportError called with [" + errorMessage + "]");
        if (client == null) return;
        try {
            client.reportError(sessionId, errorMessage, Client.ErrorSeverity.FATAL);
        } catch (ConvivaException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateStreamUrl(String streamUrl) {

        if (streamUrl.contains("localhost") && streamUrl.indexOf("http",1) >= 0) {
           streamUrl = streamUrl.substring(streamUrl.indexOf("http",1));
        }

        // Keeps the local copy current and sends the client only the changed field;
        // contentMetadata must already exist from createSession.
        contentMetadata.streamUrl = streamUrl;

        ContentMetadata contentMetadataUpdate = new ContentMetadata();
        contentMetadataUpdate.streamUrl = streamUrl;

        try {
            client.updateContentMetadata(sessionId, contentMetadataUpdate);
        } catch ( ConvivaException e) {
            Log.e(TAG, "updateStreamUrl: Exception: "+ e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayerSeekStart(int seekStartTimeMs) {
        try {
            // Requires attachStreamer to have created the state manager first.
            playerStateManager.setPlayerSeekStart(seekStartTimeMs);
            Log.d(TAG, "setPlayerSeekStart: Seeking initiated at: "+ seekStartTimeMs);
        } catch (ConvivaException e) {
            Log.e(TAG, "setPlayerSeekStart: Exception: "+ e.toString());
        }
    }

    @Override
    public void setPlayerSeekEnd() {
        try {
            playerStateManager.setPlayerSeekEnd();
            Log.d(TAG, "setPlayerSeekEnd: Seeking ended");
        } catch (ConvivaException e) {
            Log.e(TAG, "setPlayerSeekEnd: Exception: "+ e.toString());

        }
    }

    @Override
    public void cleanupSession() {
        Log.d(TAG, "cleanupSession: " + sessionId);
        // closeSession returns false only when neither setup nor a client exists, so sessionId is
        // reset here directly in that case.
        if (!closeSession()) {
            this.sessionId = -2;
        }

        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().removeListener(playerListener);
        }

        reportingPaused = false;
        contentMetadata = null;

        // The state manager is released through the client before the engine interface is cleaned
        // up, and it is nulled in finally so the reference is dropped even when release fails.
        if (playerStateManager != null) {
            try {
                client.releasePlayerStateManager(playerStateManager);
            } catch (ConvivaException e) {
                Log.e(TAG, "cleanupSession: Exception: "+e.toString());
            } finally {
                playerStateManager = null;
            }
        }
        if (nexPlayerInterface != null) {
            nexPlayerInterface.cleanup();
            nexPlayerInterface = null;
        }
    }



    @Override
    public void attachStreamer(PlayerInterface player) {

        // Any failure is logged, and the listener is still attached below so errors can be
        // reported. The state manager comes first, so seeks have it even for a player whose engine
        // cannot be watched (the tablet's player).
        try {
            // Throws if client is null, and throws further down if contentMetadata was never
            // built; the catch below then skips the remaining engine setup.
            playerStateManager = client.getPlayerStateManager();

            Object nexPlayer = factory.createNexPlayer(this, player);

            // Only VOD streams get a duration; it is the AnalyticsData value, which is -1 when
            // built through newBuilder without setDuration.
            if (contentMetadata.streamType.equals(ContentMetadata.StreamType.VOD)) {
                playerStateManager.setDuration(contentMetadata.duration);
            }

            nexPlayerInterface = new CVNexPlayerInterface(playerStateManager, (NexPlayer) nexPlayer);

            Log.d(TAG, "attachStreamer: Attaching [" + sessionId + ", " + playerStateManager  + ", using " + nexPlayer +"]");
            client.attachPlayer(sessionId, playerStateManager);

        } catch (Exception e) {
            Log.e(TAG, "attachStreamer: Exception: "+ e.toString());
        }

        // playerRef is weak so this manager does not keep the player alive; cleanupSession uses it
        // to remove the listener.
        player.addListener(playerListener);
        playerRef = new WeakReference<>(player);

    }


    private boolean closeSession() {
        // Returns false only when setup never ran and no client exists. Otherwise it closes any
        // open session and sets sessionId back to -2 once the client call succeeds, logging a
        // client failure instead of throwing.
        if (!initialized && client == null) return false;
        try {
            if (this.sessionId != -2) {
                client.cleanupSession(this.sessionId);
                this.sessionId = -2;
            }
        } catch (ConvivaException e) {
            Log.e(TAG, "createSession: Exception: "+ e.toString());
        }
        return true;
    }



    private ContentMetadata buildContentMetadata(final AnalyticsData data) {
        ContentMetadata metadata = new ContentMetadata();

        metadata.streamType = data.isLive()? ContentMetadata.StreamType.LIVE :
                ContentMetadata.StreamType.VOD;
        // A viewer ID on the content wins; otherwise the one from ClientData is used, which may be
        // null.
        metadata.viewerId = data.getViewerId() == null ? viewerId : data.getViewerId();
        metadata.assetName = data.getAssetName() == null ? AssetNames.buildAssetName(data) : data.getAssetName();
        metadata.applicationName = playerName;
        metadata.duration = data.getDuration();

        // Fixed keys are written first and custom tags last, so a tag with the same key, such as
        // 'channelname', overrides the built-in value. Values may be null, which HashMap accepts.
        Map<String, String> customInfo = new HashMap<>();
        customInfo.put("channelname", data.getChannelName());
        customInfo.put("contenttype", data.getContentType());
        customInfo.put("appversion", appVersion);
        customInfo.put("deviceid", deviceId);
        customInfo.put("playerframeworkversion", pfVersion);

        // Content name, season and episode are added for VOD only.
        if (!data.isLive()) {
            customInfo.put("contentname", data.getContentName());
            customInfo.put("season", data.getSeason());
            customInfo.put("episode", data.getEpisode());
        }

        customInfo.putAll(data.getCustomTags());

        metadata.custom = customInfo;

        return metadata;
    }

    private void reportEvent(String message, int extra) {
        if (!reportingPaused) {
            // Appends the code only when it is nonzero: ('X', 12) sends 'X : 12', while an audio
            // track index of 3 sends just '3'.
            reportError(message + (extra != 0 ? (" : " + extra) :  ""));
        }
    }

    /**
     * Creation points that the package-private constructor lets a caller replace; createNexPlayer
     * delegates to the manager's getNexPlayer.
     */
    static class SessionFactory {
        Client createClient(ClientSettings clientSettings, SystemFactory systemFactory) {
            return new Client(clientSettings, systemFactory);
        }

        // Returned as Object; the caller casts it to NexPlayer.
        Object createNexPlayer(ConvivaSessionManager observer, PlayerInterface player) throws Exception {
            return observer.getNexPlayer(player);
        }
    }

}
