package com.sky.playerframework.player.coreplayer.common.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSession;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionListener;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.drm.DrmFactory;

/**
 * This class is responsible for communicating with the DRM agent and also acts as a proxy to the
 * PlayerListener, so that DRM specific events can be dealt with accordingly.
 *
 * To use this class, instantiate it with a context and the handler that listener events are posted on.
 *
 * Errors from the DRM player are proxied up to the PlayerListener
 */

public class DrmPlaybackController implements SecureSessionListener {
    /**
     * Fired at most once per playVideo call, because onDrmPlayStarted clears it after use.
     */
    public interface PlayStartCallback {
        void onPlayStarted(String url);
    }

    private final SecureSession drmPlayer;
    private Context context;
    private Handler handler;

    private boolean drmPlaying;
    private boolean errorsSuppressed;

    private PlayerListener playerListener;
    private PlaybackParams playbackParams;
    private PlayStartCallback playStartCallback;
    private boolean httpErrorReceived;

     /**
      * The DRM agent is created before the fields are assigned, so overrides of createDrmPlayer
      * must not rely on them.
      */
     public DrmPlaybackController(final Context context, final Handler handler) {
        this.drmPlayer = createDrmPlayer(context);
        this.context = context;
        this.handler = handler;

        // Initialise state
        drmPlaying = false;
        errorsSuppressed = false;
    }

    /**
     * Overridable so that subclasses can supply their own SecureSession.
     */
    protected SecureSession createDrmPlayer(Context context){
        return new DrmFactory().createDrmAgent(context);
    }

    private void registerDrmPlayer() {
        drmPlayer.addListener(this);
    }

    private void unregisterDrmPlayer() {
        drmPlayer.close();
    }

    /**
     * When true, DRM and secure-session errors are only logged and never reach the listener.
     */
    public void setErrorsSuppressed(boolean errorsSuppressed) {
        this.errorsSuppressed = errorsSuppressed;
    }

    public void setPlayerListener(PlayerListener listener) {
        Log.d("SPF_PLAYER", "setPlayerListener() called with: view = [" + listener + "]");
        playerListener = listener;
    }

    /**
     * Ignored while a previous start callback is still pending, so a second call before the start
     * has been reported has no effect.
     */
    public void playVideo(final PlaybackParams playbackParams, PlayStartCallback playStartCallback) {
        if(this.playStartCallback == null) {
            Log.d("SPF_PLAYER", "playVideo() called with: playbackParams = [" + playbackParams.getUrl() + "]");

            this.playbackParams = playbackParams;
            this.playStartCallback = playStartCallback;

            // Register for events from the DRM player
            registerDrmPlayer();

            // There's a drm session active
            drmPlaying = true;
            // Open a session
            if (playbackParams.isSourceValid() == true) {
                drmPlayer.startDrmPlayback(playbackParams);
            } else {
                // Otherwise report the start ourselves on the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DrmPlaybackController.this.playbackParams != null) {
                            onDrmPlayStarted(DrmPlaybackController.this.playbackParams.getUrl());
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless a playVideo is active; the pending start callback is cleared.
     */
    public void stopPlayback() {
        Log.d("SPF_PLAYER", "stopDRMPlayback() called with: ");

        // If a drm session is still running stop it
        if (playbackParams != null) {
            // The DRM player has stopped
            drmPlaying = false;
            // Stop the current session
            if (playbackParams.isSourceValid() == true) {
                drmPlayer.stopDrmPlayback();
            } else {
                // With no valid source there is no real session, so the stop event is simulated
                // directly.
                onDrmPlayStopped();
            }
            // Cleared before close, so a posted start runnable that runs afterwards does nothing.
            playbackParams = null;
            playStartCallback = null;

            // Unregister any listeners we had setup
            unregisterDrmPlayer();
        }
    }

    /**
     * Delivery happens on the handler thread; the listener is read when the runnable runs, not
     * when it is posted.
     */
    private void showDrmPlaybackError(final DrmErrorCode drmError, final int thirdPartyErrorCode) {
        Log.d("SPF_PLAYER", "showDRMPlaybackError() called with: playbackDrmError = [" + drmError + "], thirdPartyErrorCode = [" + thirdPartyErrorCode + "]");
        if (!errorsSuppressed && (playerListener != null)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onDrmError(drmError, thirdPartyErrorCode);
                    }
                }
            });
        }
    }

    private void showDrmSecureSessionError(final SecureSessionError secureSessionError, final int thirdPartyErrorCode) {
        Log.d("SPF_PLAYER", "showDRMSecureSessionError() called with: secureSessionError = [" + secureSessionError + "], thirdPartyErrorCode = [" + thirdPartyErrorCode + "]");
        if (!errorsSuppressed && (playerListener != null)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onSecureSessionError(secureSessionError, thirdPartyErrorCode);
                    }
                }
            });
        }
    }

    public int getLastHttpError() {
        Log.d("SPF_PLAYER", "getLastHttpError() called with: ");
        // Returns 0 unless an HTTP error was flagged since the last session message.
        int lastError = httpErrorReceived ? drmPlayer.getState() : 0;
        Log.d("SPF_PLAYER", "getLastHttpError() returning: " + lastError);
        return lastError;
    }

    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission, and the lint check for it is
     * suppressed here.
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void handlePlayerHttpError(int code) {
        Log.d("SPF_PLAYER", "onPlayerHttpError: " + code);
        this.httpErrorReceived = true;
    }

    // SecureSessionListener implementation

    @Override
    public void onDrmPlayStarted(String url) {
        // Any start clears the HTTP error flag, so getLastHttpError returns 0 after it.
        Log.d("SPF_PLAYER", "onDrmPlayStarted() called with: url = [" + url + "]");
        httpErrorReceived = false;
        // The drmPlaying guard makes the start callback fire only once; later starts just reset
        // the error flag.
        if (drmPlaying) {
            drmPlaying = false;
            playStartCallback.onPlayStarted(url);
            playStartCallback = null;
        }
    }

    @Override
    public void onDrmPlayStopped() {
        Log.d("SPF_PLAYER", "onDrmPlayStopped() called with: ");
        drmPlaying = false;
    }

    @Override
    public void onDrmPlayError(final DrmErrorCode drmError, final int debugCode) {
        Log.d("SPF_PLAYER", "onDrmPlayError() called with: playbackDrmError = [" + drmError + "], thirdPartyErrorCode = [" + debugCode + "]");

        drmPlaying = false;
        playStartCallback = null;
        showDrmPlaybackError(drmError, debugCode);
    }

    @Override
    public void onDrmGeneralError(final DrmErrorCode drmError, final int debugCode) {
        Log.d("SPF_PLAYER", "onDrmGeneralError() called with: drmError = [" + drmError + "], thirdPartyErrorCode = [" + debugCode + "]");

        // Unlike onDrmPlayError, a warning also clears playbackParams, so a later stopPlayback
        // skips teardown.
        drmPlaying = false;
        playStartCallback = null;
        showDrmPlaybackError(drmError, debugCode);

        // We're no longer playing
        playbackParams = null;
    }

    @Override
    public void onSecureSessionError(final SecureSessionError secureSessionError, final int debugCode) {
        Log.d("SPF_PLAYER", "onDrmSecureSessionError() called with: secureSessionError = [" + secureSessionError + "], thirdPartyErrorCode = [" + debugCode + "]");

        drmPlaying = false;
        playStartCallback = null;
        showDrmSecureSessionError(secureSessionError, debugCode);

        // We're no longer playing
        playbackParams = null;
    }

    /**
     * The rating is forwarded to the listener as a tag change on the handler thread.
     */
    @Override
    public void onPlaybackRating(final String rating) {
        if (playerListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("SPF_PLAYER", "onPlaybackRating() called with: rating = [" + rating + "]");
                    PlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onTagChanged(rating);
                    }
                }
            });
        }
    }
}
