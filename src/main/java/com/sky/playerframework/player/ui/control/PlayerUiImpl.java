/*
 * Bridges a PlayerInterface and a PlayerControl. init checks the collaborators, then registers
 * this object in three places: as position listener on the control, as event listener on the
 * player screen and as listener on the player. It then applies the initial aspect, fit and
 * seek-bar configuration. Player callbacks (video info, DRM stats, playback events, errors) set
 * the control's buttons, position and duration and show or hide the added views. Control input
 * (play/pause, seek bar moves) calls back into the player. Fields such as paused, playbackState,
 * pausedByUser and resumed carry state between callbacks, so init must run before callbacks that
 * use playerControl without a null check, such as onVideoPaused.
 */
package com.sky.playerframework.player.ui.control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.sky.playerframework.player.coreplayer.EmptyPlayerListener;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfig;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventFilter;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventSource;
import com.sky.playerframework.player.coreplayer.api.player.ScreenFit;
import com.sky.playerframework.player.coreplayer.api.player.ScreenMode;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.exception.PlayerException;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;
import com.sky.playerframework.player.ui.seek.SeekBarController;
import com.sky.playerframework.player.ui.seek.SeekBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a PlayerInterface to a PlayerControl: player callbacks update the controls, and control
 * input drives the player.
 */
public class PlayerUiImpl extends EmptyPlayerListener implements PositionListener, PlayerUi, PlayerEventListener {

  private static final String LOG_TAG = "SPF_PLAYERUI " + PlayerUiImpl.class.getSimpleName();

  /**
   * Set only after initialize has checked its arguments; gates start-position updates in
   * onVideoInfoChanged and updateProgress.
   */
  private boolean initialized;
  private PlayerInterface playerInterface;
  private PlayerControl playerControl;
  private PlayerEventSource playerScreen;
  private ScreenMode aspectRatio;
  private boolean fitScreen;
  private PlayerConfig playerConfig;
  private PlaybackParams playbackParams;
  /**
   * Mirrors the last playback event: set by PAUSED, left alone by buffering events, cleared by any
   * other event and by resetPlaybackState.
   */
  private boolean paused;
  /**
   * Last event seen by onPlaybackEvent; resetPlaybackState sets it to CLOSED, and isBuffering
   * compares it with BUFFERING_START.
   */
  private PlaybackEvent playbackState;
  /**
   * Supplies seek bounds and the linear-restart position; while it is null, seeks are passed
   * through unclamped.
   */
  private SeekBarController seekBarController;

  /**
   * Holds the play position from the latest DRM callback; liveDurationMillis copies it only while
   * the player reports playing.
   */
  private int durationMillis;
  private int liveDurationMillis;
  /**
   * Toggled by the play/pause button before playback has resumed; onPlaying applies it by pausing
   * the player and then clears it.
   */
  private boolean pausedByUser;
  /**
   * When this and wantsFill are both true, isWideAspect tests the scale factor instead of the fit
   * mode.
   */
  private boolean wantsAspectCheck;
  private boolean wantsFill;
  /**
   * Set by onPlaying; once true, play/pause presses stop toggling pausedByUser and act on the
   * player directly.
   */
  private boolean resumed;
  private int bufferedPosition;
  private String subtitleState = "Off";
  /**
   * Reset to 0 by resetPlaybackState and overwritten on each video info change.
   */
  private int startPosition;
  /**
   * Posts seek-bar corrections onto the main looper's queue instead of running them inside the
   * seek callback.
   */
  private Handler mainHandler;
  private int playPosition;

  /**
   * Shown together by showControls and hidden together by hideViews; a view added twice appears
   * twice.
   */
  private List<View> views = new ArrayList<>();

  @Override public void addView(View view) {
    views.add(view);
  }

  /**
   * The player config exists only after initialize has fetched it, so the client info must be set
   * after that call.
   */
  @Override public void init(PlayerInterface playerInterface, PlayerControl playerControl, PlaybackParams playbackParams, String country, String appVersion, boolean
      fitScreen) {
    initialize(playerInterface, playerControl, playbackParams, fitScreen);
    playerConfig.setClientInfo(country, appVersion);
  }

  /**
   * Rejects each null collaborator with a PlayerException before any field is written, so a failed
   * call leaves earlier state untouched.
   */
  private void initialize(final PlayerInterface playerInterface, final PlayerControl playerControl,
      final PlaybackParams playbackParams,
      final boolean
          fitScreen) {
    if (playerInterface == null) {
      throw new PlayerException("PlayerInterface can not be null");
    }

    if (playerControl == null) {
      throw new PlayerException("BasicPlayerControl can not be null");
    }

    if (playbackParams == null) {
      throw new PlayerException("PlaybackParams can not be null");
    }

    initialized = true;
    this.fitScreen = fitScreen;
    this.playbackParams = playbackParams;
    this.playerInterface = playerInterface;
    this.playerControl = playerControl;
    // These registrations route seek and play/pause input from the control, screen events and
    // player callbacks into this object.
    this.playerControl.setPositionListener(this);
    this.playerConfig = this.playerInterface.getPlayerConfigInstance();
    this.playerScreen = this.playerInterface.getPlayerScreenInterface();
    this.playerScreen.addEventListener(this);
    this.playerInterface.addListener(this);
    // With the default FIT_VIDEO fit and both aspect flags false, isWideAspect returns false, so
    // applyAspectMode hides the seek bar.
    this.aspectRatio = new ScreenMode();
    this.aspectRatio.setFit(ScreenFit.FIT_VIDEO);
    this.mainHandler = new Handler(Looper.getMainLooper());
    // These three steps read playerControl, aspectRatio, fitScreen and playerConfig, so they must
    // follow the assignments above.
    applyAspectMode();
    applyFitScreen();
    initSeekBarMode();
  }

  /**
   * Sets the data inactivity timeout and the subtitle flag, and leaves seeking disabled in the
   * player config.
   */
  private void initSeekBarMode() {
    playerConfig.setDataInactivityTimeout(15000);
    applySubtitleState();
    playerConfig.setSeekEnabled(false);
  }

  /**
   * Box streams get subtitles disabled; every other item type gets them enabled.
   */
  private void applySubtitleState() {
    if (playbackParams.getItemType().isBoxStream()) {
      playerConfig.setSubtitlesEnabled(false);
    } else {
      playerConfig.setSubtitlesEnabled(true);
    }
  }

  @Override public boolean isPlaying() {
    return this.playerInterface.isPlaying();
  }

  /**
   * True once all three collaborators are assigned; it does not look at playback state.
   */
  public boolean isReady() {
    return playerControl != null && playerInterface != null && playbackParams != null;
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * True only until the next playback event after BUFFERING_START, because every event replaces
   * playbackState.
   */
  public boolean isBuffering() {
    return playbackState == PlaybackEvent.BUFFERING_START;
  }

  public boolean isLinear() {
    return playbackParams.getItemType().isLinear();
  }

  /**
   * Loads the current playbackParams, or releases the player when paused. In both cases the
   * control then shows whichever pause state setPauseOrStopMode picks for the item type.
   */
  public void playVideo() {
    Log.d(LOG_TAG, "Starting playback of URL " + playbackParams.getUrl());
    if (playerInterface != null) {
      // A paused state releases the player rather than loading, so a second call acts as a
      // toggle.
      if (isPaused()) {
        playerInterface.release();
      } else {
        playerInterface.load(playbackParams);
      }
      setPauseOrStopMode();
    }
  }

  /**
   * resetPlaybackState clears paused first, so playVideo loads the new params instead of releasing
   * the player.
   */
  @Override public void startPlayback(PlaybackParams playbackParams) {
    Log.d(LOG_TAG, "startPlayback() called with: playbackParams = [" + playbackParams + "]");
    resetPlaybackState();
    this.playbackParams = playbackParams;
    playVideo();
  }

  @Override public void pausePlayback() {
    if (this.playerInterface != null) {
      this.playerInterface.pause();
    }
  }

  /**
   * Local state is reset even when no player is set, so isPaused and isBuffering then report
   * false.
   */
  @Override public void stopPlayback() {
    resetPlaybackState();
    if (this.playerInterface != null) {
      this.playerInterface.stop2();
    }
  }

  /**
   * CLOSED is neither PAUSED nor BUFFERING_START, so after this isPaused and isBuffering both read
   * false.
   */
  private void resetPlaybackState() {
    paused = false;

    startPosition = 0;
    playbackState = PlaybackEvent.CLOSED;
  }

  /**
   * Without a controller the unbounded window is used, and clampSeekPosition returns any input
   * unchanged.
   */
  private SeekBounds getSeekBounds() {
    SeekBounds seekBounds = (seekBarController != null)
        ? seekBarController.getSeekBounds()
        : SeekBounds.unbounded();
    Log.d(LOG_TAG, "getSeekBounds: returning: " + seekBounds);
    return seekBounds;
  }

  @Override
  public void onEvent(PlayerEventFilter screenEvent) {
    updateFullScreen(screenEvent);
  }

  /**
   * A screen filter that rejects the event means full screen; accepts() returning true maps to
   * non-full-screen.
   */
  private void updateFullScreen(final PlayerEventFilter screenEvent) {
    final boolean fullScreen = !screenEvent.accepts();
    playerControl.setFullScreen(fullScreen);
  }

  /**
   * Stores the video info values, then moves the control to the start position once initialised,
   * shows the seek bar for linear items and refreshes the seekable flag.
   */
  @Override
  public void onVideoInfoChanged(VideoInfo videoInfo, PlaybackParams playbackParams) {
    Log.d(LOG_TAG, "onVideoOpened");
    startPosition = videoInfo.getWidth();
    playPosition = videoInfo.getHeight();
    if(playerControl != null) {
      if (initialized) {
        applyStartPosition(startPosition);
      }

      if(this.playbackParams != null && isLinear()) {
        playerControl.showSeekBar();
      }
    }

    updateSubtitleAvailability(playbackParams);
  }

  /**
   * For linear restart, a positive controller position replaces the argument. Example: argument
   * 5000 with controller position 120000 sets 120000, while controller position 0 keeps 5000.
   */
  private void applyStartPosition(int startPosition) {
    if (seekBarController != null && seekBarController.isLinearRestart()) {
      int restartSeekPosition = seekBarController.getPosition();
      if (restartSeekPosition > 0) {
        startPosition = restartSeekPosition;
      }
    }

    this.playerControl.setPosition(startPosition);
  }

  /**
   * Seekable is true when the params carry a subtitle path or the player lists at least one
   * alternative subtitle stream.
   */
  private void updateSubtitleAvailability(PlaybackParams playbackParams) {
    if (playerControl != null) {
      boolean checkForSubtitles = playbackParams.hasSubtitlePath() || this.playerInterface.getAlternativeSubtitleStreams().size() > 0;
      playerControl.setSeekable(checkForSubtitles);
    }
  }

  /**
   * Hides the overlay views. A pending user pause is then applied by pausing the player and
   * showing play; otherwise the pause state is shown.
   */
  @Override public void onPlaying() {
    resumed = true;
    hideViews();
    if (pausedByUser) {
      showControlsAndPlay();
      pausedByUser = false;
    } else {
      setPauseOrStopMode();
    }
  }

  @Override public void onVideoPaused() {
    Log.d(LOG_TAG, "onVideoPaused() called");
    playerControl.showPlayButton();
  }

  @Override public void onVideoResumed() {
    Log.d(LOG_TAG, "onVideoResumed() called");
    playerControl.showPauseButton();
  }

  public void hideViews() {
    for (View v : views) {
      v.setVisibility(View.GONE);
    }
  }

  @Override public void showControls() {
    for (View v : views) {

      v.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onClosed() {
    Log.d(LOG_TAG, "onPlaybackClosed");
  }

  /**
   * During buffering the callback only shows the views. Otherwise it updates the buffered position
   * and the seek bar, and while paused it may restart a linear stream that has fallen too far
   * behind.
   */
  @Override public void onDrmCallback(PlaybackCallback stats) {
    durationMillis = stats.getPlayPosition();
    if (this.playerInterface.isPlaying()) {
      liveDurationMillis = durationMillis;
    }

    if (isBuffering()) {
      showBuffering(stats.getBufferingProgress());
    } else {
      bufferedPosition = stats.getBufferedPosition();
      updateProgress(stats);
      if (isPaused()) {
        // 3600000 is the limit that restartIfTooFarBehind compares against buffer end minus play
        // position.
        restartIfTooFarBehind(3600000, stats);
      }
    }
  }

  private void showBuffering(int bufferingProgress) {
    Log.d(LOG_TAG, "onBuffering " + bufferingProgress);
    showControls();
  }

  /**
   * Non-linear items set secondary progress to the seek bar maximum minus play position, and
   * duration to play position: max 1000 and position 300 give 700 and 300. Linear items, once
   * initialised, move to the linear position and set duration to play position minus buffered
   * position.
   */
  private void updateProgress(PlaybackCallback stats) {
    float progress = stats.getProgress();
    Log.d(LOG_TAG, "Progress: " + progress);
    if (playerControl != null) {
      int seekBarMax = playerControl.getSeekBarMaxValue();

      // While the params report buffering, the buffer end is applied as start position; in the
      // same call the linear branch below may overwrite it.
      if(playbackParams.isBuffering() && initialized) {
        applyStartPosition(stats.getBufferEnd());
      }
      

      if (!isLinear()) {
        playerControl.setSecondaryProgress(seekBarMax - stats.getPlayPosition());
        playerControl.setDuration(stats.getPlayPosition());
      } else if (initialized) {
        int position = stats.getLinearPosition();
        final float maxProgress = stats.getPlayPosition() - stats.getBufferedPosition();
        applyStartPosition(position);
        playerControl.setDuration((int) maxProgress);
      }
    }
  }

  /**
   * Pauses the player on every such callback, whatever the millisecond value.
   */
  @Override public void onProgress(final int milliseconds) {
    Log.d(LOG_TAG, "onPlaybackComplete");
    if (playerInterface != null) {
      playerInterface.pause();
    }
  }

  /**
   * The previous state is passed before the field is overwritten, so handleStateChange can spot a
   * BUFFERING_START to BUFFERING_END transition.
   */
  @Override public void onPlaybackEvent(PlaybackEvent newPlaybackState) {
    handleStateChange(playbackState, newPlaybackState);
    playbackState = newPlaybackState;
  }

  /**
   * Buffering events leave paused as it was, so a pause survives rebuffering; PAUSED sets it and
   * every other event clears it.
   */
  private void handleStateChange(final PlaybackEvent oldPlaybackState, final PlaybackEvent newPlaybackState) {
    Log.d(LOG_TAG, "handleStateChange() called with: oldPlaybackState = [" + oldPlaybackState + "], newPlaybackState = [" + newPlaybackState + "]");
    if (oldPlaybackState == PlaybackEvent.BUFFERING_START && newPlaybackState == PlaybackEvent.BUFFERING_END) {
      hideViews();
    }

    switch (newPlaybackState) {
      case PAUSED:
        paused = true;
        break;

      case BUFFERING_START:
      case BUFFERING_END:
        break;

      default:
        paused = false;
        break;
    }
  }

  /**
   * Errors, DRM and secure-session failures and audio track changes all just hide the views.
   */
  @Override public void onPlaybackError(PlaybackError errorState, int errorCode) {
    refreshViews();
  }

  @Override public void onDrmError(DrmErrorCode errorState, int errorCode) {
    refreshViews();
  }

  @Override public void onSecureSessionError(SecureSessionError errorState, int errorCode) {
    refreshViews();
  }

  @Override public void onAudioTrackChanged(int trackId) {
    refreshViews();
  }

  private void refreshViews() {
    hideViews();
  }

  @Override public void onVideoTrackChanged(int trackId) {
    playPosition = trackId;
  }

  /**
   * Before playback has resumed, presses toggle a pending pause that onPlaying applies.
   * Afterwards, a paused player goes through playVideo, which releases it; otherwise the player is
   * paused and play is shown.
   */
  @Override public void onPlayPauseButtonSelected() {
    Log.d(LOG_TAG, "onPlayPauseButtonSelected() called");
    if (isReady() && !resumed) {
      pausedByUser = !pausedByUser;
      if (pausedByUser) {
        playerControl.showPlayButton();
      } else {
        setPauseOrStopMode();
      }
    } else if (isPaused()) {
      playVideo();
    } else {
      showControlsAndPlay();
    }
  }

  /**
   * Linear items get the control's pause mode; all others get the plain pause button.
   */
  private void setPauseOrStopMode() {
    Log.d(LOG_TAG, "setPauseOrStopMode() called");
    if(playerControl != null) {
      if (isLinear()) {
        playerControl.showPauseMode();
      } else {
        playerControl.showPauseButton();
      }
    }
  }

  /**
   * The fitScreen flag given to init is passed on as the control's live flag.
   */
  private void applyFitScreen() {
    playerControl.setLive(this.fitScreen);
  }

  private void applyAspectMode() {
    if (!isWideAspect()) {
      playerControl.hideSeekBar();
    } else {
      playerControl.showStopButton();
    }
  }

  /**
   * With both aspect flags set, only a four-thirds scale factor counts as wide; otherwise any fit
   * other than FIT_VIDEO does.
   */
  private boolean isWideAspect() {
    return this.wantsAspectCheck && this.wantsFill ? this.isFourThirds() : this.aspectRatio.getFit() != ScreenFit.FIT_VIDEO;
  }

  /**
   * Treats a scale factor within 1.0E-5 of 1.3333 as a match.
   */
  private boolean isFourThirds() {
    return Math.abs(this.aspectRatio.getScaleFactor() - 1.3333F) < 1.0E-5F;
  }

  /**
   * Seeks to the clamped value and, when clamping changed it, posts that value back to the
   * control. Example: bounds 0..60000 and input 75000 seek to 60000 and post 60000.
   */
  @Override public void onSeekBarPositionChange(int currentSeekBarValue) {
    Log.d(LOG_TAG, "onSeekBarPositionChange() called with: currentSeekBarValue = [" + currentSeekBarValue + "]");
    Log.d(LOG_TAG, "onSeekBarPositionChange: mPlayerControl.getSeekBarMaxValue(): "
        + playerControl.getSeekBarMaxValue());
    if (this.playerInterface != null) {
      int boundedSeekPosition = (int) getSeekBounds().clampSeekPosition(currentSeekBarValue);

      Log.d(LOG_TAG, "seeking to " + currentSeekBarValue);
      this.playerInterface.seekTo(boundedSeekPosition);

      if (boundedSeekPosition != currentSeekBarValue) {
        postSeekBarUpdate(boundedSeekPosition);
      }
    }
  }

  /**
   * Defers the control update to the main looper instead of calling the control from inside the
   * seek callback.
   */
  private void postSeekBarUpdate(final int backInTime) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        playerControl.setDuration(backInTime);
      }
    });
  }

  /**
   * Pauses the player and shows the play button; with no player, nothing happens.
   */
  public void showControlsAndPlay() {
    if (this.playerInterface != null) {
      this.playerInterface.pause();
      if (this.playerControl != null) {
        this.playerControl.showPlayButton();
      }
    }
  }

  /**
   * Only for linear items: restarts with the same params when buffer end minus play position
   * exceeds the limit. Example: limit 3600000, buffer end 4000000 and position 100000 give
   * 3900000, which triggers a restart.
   */
  private void restartIfTooFarBehind(final int liveMaxBackSeek, PlaybackCallback stats) {
    if (isLinear() && stats.getBufferEnd() - stats.getPlayPosition() > liveMaxBackSeek) {
      startPlayback(playbackParams);
    }
  }

  @Override public void onEventData(EventData eD) {
    Log.d(LOG_TAG, "onEventBoundaryChanged() called with: eventData = [" + eD + "]");
  }
}
