/*
 * Provides an Android view that drives a NexPlayer engine through a wrapper, turning engine
 * callbacks into framework listener events and laying out the video and subtitles inside itself.
 * initialize() must run first: it creates the handler, network layer, DRM controller, engine
 * wrapper, notifiers and event boundary detector, then setupPlayer() builds the renderer and
 * initialises the factory and engine. play() hands the parameters to the DRM controller, whose
 * callback calls playUri() to open the stream; an async open result starts playback. A close
 * arrives through onStateChanged(), which either retries the next failover URL or reports CLOSED
 * and starts any playback queued by play(). Shared fields such as playerState, the three
 * PlaybackParams slots and failoverModeActivated carry this sequence between callbacks, most of
 * which are ignored unless they come from the current engine instance.
 */
package com.sky.playerframework.player.coreplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexContentInformation;
import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexNetAddrTable;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexStreamInformation;
import com.lanlaza.nexplayerengine.NexSystemInfo;
import com.lanlaza.nexplayerengine.NexTrackInformation;
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT;
import com.sky.playerframework.R;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.player.AlternativeStream;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfig;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerOptions;
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerSubtitleAppearanceInterface;
import com.sky.playerframework.player.coreplayer.api.player.ScreenMode;
import com.sky.playerframework.player.coreplayer.api.player.SubtitleFormat;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.common.exception.PlayerNotInitializedException;
import com.sky.playerframework.player.coreplayer.common.player.ColorSetting;
import com.sky.playerframework.player.coreplayer.common.player.DrmPlaybackController;
import com.sky.playerframework.player.coreplayer.common.player.Size;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.PlayerEventBroadcaster;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.PlayerEventDispatcher;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.PlayerEventNotifier;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.SizeEventNotifier;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.SubtitleDispatcher;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.SubtitleController;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.SubtitleControllerFactory;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventBoundaryDetector;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.LinearEventBoundaryDetector;
import com.sky.playerframework.player.coreplayer.b.RenderTarget;
import com.sky.playerframework.player.coreplayer.b.VideoRendererFactory;
import com.sky.playerframework.player.coreplayer.b.ViewTransitionAnimator;
import com.sky.playerframework.player.coreplayer.stream.StreamReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Also acts as the event boundary detector's callback: initialize() passes this object to the
 * detector's setup, so onEventBoundary and onEventMissed arrive here.
 */
public class Player extends LoggingPlayerView
    implements EventBoundaryDetector.Callback {

  private static final String TAG = "SPF_PLAYER";

  /**
   * Created only in initialize() outside edit mode and shared with the DRM controller, the
   * notifiers and the renderer; runOnHandler() and renderSubtitle() post to it, so they need
   * initialize() to have run.
   */
  private Handler handler;

  private DrmPlaybackController playbackManager;
  private PlayerEventBroadcaster screenListeners;
  private SubtitleDispatcher subtitleConfig;

  private PlayerEventDispatcher playerEventBus;
  private PlayerEventNotifier playerStateNotifier;
  RenderTarget videoRenderer;
  private SubtitleController subtitleHandler;

  /**
   * Passed to the renderer factory and copied into videoRenderCreated once the first frame
   * renderer exists, so turning it off also turns off the screen-mode transition animation.
   */
  private boolean autoScaleEnabled = true;

  private String streamUrl;

  private ScreenMode screenMode;

  ///// NEXPLAYER /////
  private NexPlayerWrapper nexPlayer;
  private NexAlFactoryHolder nexALFactoryWrapper;
  /**
   * Stays false until onFirstVideoRenderCreate; setScreenMode only animates the render view once
   * this is true.
   */
  private boolean videoRenderCreated;

  ///// SUBTITLES /////
  private boolean subtitlesRequested;
  /**
   * Remembers whether a background colour was ever set, so applySubtitleStylingToExternal pushes a
   * colour to a new subtitle controller only when one was chosen.
   */
  private ColorSetting subtitleBackgroundStyle;
  private Typeface subtitleTypeface;
  private String subtitleTypefaceFamily;

  ///// OPTIONS /////
  private boolean alignSubtitlesToBottom;
  /**
   * Set from the item type in startPlayback; makes seekTo add the live window offset and makes
   * onTime report the seekable range instead of buffer info.
   */
  private boolean linearPlayback = false;
  private NexPlayerSettings playerConfig;
  /**
   * Set from PlaybackParams.isBuffering(); like linearPlayback it switches onTime to
   * seekable-range reporting, and it stops seekTo treating a seek past the range as the end of
   * content.
   */
  private boolean externalPdEnabled = false;
  private boolean hardwareDecodeFlag = false;
  private boolean keepScreenOn = true;
  private FrameLayout.LayoutParams renderLayoutParams;

  ///// PLAYBACK /////
  private int bitRate;
  /**
   * True while a failed open is being retried on the next URL; while true, DRM errors and listener
   * notifications are suppressed and a closed state triggers another DRM request instead of
   * CLOSED.
   */
  private boolean failoverModeActivated;
  private boolean paused;
  /**
   * Set by play() when a new item arrives while another is active; processQueuedPlayback consumes
   * it once the current item reaches INACTIVE.
   */
  private boolean playbackParamsQueued;
  /**
   * Failover URLs for the current item, consumed from the front by requestDrmThenStream; an empty
   * list makes isFailoverPossible false.
   */
  private List<String> queuedUrls;
  /**
   * Lower bound of the seekable range seen by the last onTime in linear or external PD mode;
   * seekTo adds it so that positions are relative to the start of that window.
   */
  private long externalPDPosition;

  /**
   * Event metadata from the last boundary; when set, audio and subtitle stream lists are filtered
   * to its languages.
   */
  private EventData eventData;
  /**
   * Item now being opened or played; startPlayback moves pendingPlaybackParams here, and
   * onStateChanged snapshots it into previousPlaybackParams when the engine closes.
   */
  private PlaybackParams currentPlaybackParams;
  private EventBoundaryDetector eventBoundaryDetector;
  private PlaybackParams pendingPlaybackParams;
  private PlaybackParams previousPlaybackParams;

  /**
   * Framework-side lifecycle, separate from the engine's numeric state; see the PlayerState enum
   * for the transitions.
   */
  private PlayerState playerState;
  private SkyCaptionRendererForWebVTT subtitleRenderer;

  private AudioManager.OnAudioFocusChangeListener audioFocusListener;
  private PlayerListener playerListener;
  private SubtitleStyler subtitleStylingHelper;
  /**
   * Starts at 0, so the first configuration change with any real orientation value counts as a
   * change.
   */
  private int orientation = 0;
  private Context context;
  private SizeEventNotifier playerSizeNotifier;

  /**
   * Each constructor only sets up listeners and styling through initViews; the engine is not
   * created until initialize() is called.
   */
  public Player(Context context) {
    super(context);
    initViews(context, null);
  }

  public Player(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context, attrs);
  }


  public Player(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context, attrs);
  }

  /**
   * Builds only the objects that need no engine: dispatchers, settings, subtitle styling and audio
   * focus listener, so the view can be inflated in a layout editor.
   */
  private void initViews(Context context, AttributeSet attrs) {
    this.context = context;
    subtitleBackgroundStyle = new ColorSetting();
    playerConfig = createPlayerConfig();
    // Starts from a reset configuration before any options are applied through
    // getPlayerConfigInstance().
    playerConfig.reset();

    playerEventBus = new PlayerEventDispatcher();
    screenListeners = new PlayerEventBroadcaster();
    subtitleConfig = new SubtitleDispatcher();
    screenMode = new ScreenMode();

    // Must be created before extractSubtitleAttributes, which writes the XML subtitle styling
    // straight into it.
    subtitleStylingHelper =
        getSubtitleStylingHelper();
    queuedUrls = new ArrayList<>();

    int sdkVersion = Build.VERSION.SDK_INT;

    // Full-size parameters used both by the renderer factory and by addView in setupPlayer, so the
    // render view always fills this view.
    renderLayoutParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    renderLayoutParams.gravity = Gravity.NO_GRAVITY;

    audioFocusListener = new AudioFocusListener();
    extractSubtitleAttributes(context, attrs);
    // Registered on the same bus as external listeners so DRM and secure session errors tear down
    // playback even when no caller listens for them.
    playerListener = createPlayerEventAdapter();
    addListener(playerListener);
  }

  /**
   * Copies subtitle styling from the view's XML attributes into the styling helper; attributes
   * that are absent leave the helper's defaults, except margins and padding, which are always
   * written.
   */
  private void extractSubtitleAttributes(Context context, AttributeSet attrs) {
    Log.d("SPF_PLAYER Player",
        "SUB extractSubtitleAttributes() called with: " + "context = [" + context + "], attrs = ["
            + attrs + "]");

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Player);
    if (a != null) {
      try {

        if (a.hasValue(R.styleable.Player_spfSubtitleTextColor)) {
          Log.d("SPF_PLAYER Player", "SUB extractSubtitleAttributes: setting mSubtitleTextColor");
          subtitleStylingHelper
              .setTextColor(a.getColor(R.styleable.Player_spfSubtitleTextColor, Color.WHITE));
        }

        if (a.hasValue(R.styleable.Player_spfSubtitleBackgroundColor)) {
          Log.d("SPF_PLAYER Player", "SUB extractSubtitleAttributes: setting mSubtitleTextColor");
          subtitleBackgroundStyle
              .setColor(a.getColor(R.styleable.Player_spfSubtitleBackgroundColor, Color.WHITE));
          subtitleStylingHelper.setBackgroundColor(subtitleBackgroundStyle.getColor());
        }

        if (a.hasValue(R.styleable.Player_spfSubtitleTypefaceFamily)) {
          subtitleTypefaceFamily = a.getString(R.styleable.Player_spfSubtitleTypefaceFamily);
          subtitleStylingHelper.setTypefaceFamily(subtitleTypefaceFamily);
        }

        if (a.hasValue(R.styleable.Player_spfSubtitleTextHeight)) {
          // -1 marks an absent or unusable dimension; getDimension returns pixels, so toDp
          // converts before handing the height to the helper.
          float textHeight = a.getDimension(R.styleable.Player_spfSubtitleTextHeight, -1);
          if (textHeight != -1) {
            subtitleStylingHelper.setTextHeight(toDp(textHeight));
          }
        }

        // Margins default to 10 px and padding to 0 px when unset, and are applied
        // unconditionally.
        int marginBottom =
            a.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginBottom, 10);
        int marginTop =
            a.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginTop, 10);
        int marginRight =
            a.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginRight, 10);
        int marginLeft =
            a.getDimensionPixelSize(R.styleable.Player_spfSubtitleWindowMarginLeft, 10);
        int paddingTop =
            a.getDimensionPixelSize(R.styleable.Player_spfSubtitleTextPaddingTop, 0);
        int paddingBottom = a
            .getDimensionPixelSize(R.styleable.Player_spfSubtitleTextPaddingBottom, 0);

        subtitleStylingHelper.setWindowMargins(marginLeft, marginTop, marginRight, marginBottom);
        subtitleStylingHelper.setTextPadding(paddingTop, paddingBottom);
        alignSubtitlesToBottom =
            a.getBoolean(R.styleable.Player_spfSubtitleAlignToBottomOfPlayer, false);
      } finally {
        // Recycled in finally so the TypedArray is returned even if a getter throws.
        a.recycle();
      }
    }
  }

  /**
   * Converts pixels to density-independent units, e.g. 48 px at density 2.0 gives 24.
   */
  private float toDp(float pixels) {
    return pixels / getContext().getResources().getDisplayMetrics().density;
  }

  /**
   * Reads the handler field, so it must be called after createHandler(), as initialize() does.
   */
  protected DrmPlaybackController createPlaybackManager(Context context) {
    return new DrmPlaybackController(context, handler);
  }

  /**
   * Protected factories let subclasses substitute settings, detectors, wrappers and renderers.
   */
  protected NexPlayerSettings createPlayerConfig() {
    return new NexPlayerSettings();
  }

  protected EventBoundaryDetector createEventBoundaryDetector(com.sky.playerframework.player.coreplayer.common.player.PlayerConfig config) {
    return new LinearEventBoundaryDetector(config);
  }

  /**
   * Returns true only when the engine and renderer are fully set up; playerState is reset to
   * INACTIVE first so a later play() starts at once instead of queueing.
   */
  public boolean initialize() {
    Log.d(TAG, "initialize() is called");
    playerState = PlayerState.INACTIVE;
    if (context == null) {
      return false;
    }
    // In a layout editor preview only the renderer is created and false is returned, so no engine,
    // handler or notifiers exist there.
    if (!isInEditMode()) {
      handler = createHandler();
      if (!initNetwork()) {
        return false;
      }

      // The DRM controller reports through the same bus as the player, so listeners see DRM errors
      // next to playback events.
      playbackManager = createPlaybackManager(context);
      playbackManager.setPlayerListener(playerEventBus);

      // Created before setupPlayer because createVideoRenderer passes the wrapper to the renderer
      // factory.
      nexPlayer = createNexPlayerWrapper();

      playerStateNotifier = createStateNotifier();
      playerSizeNotifier = createSizeNotifier();

      // Built from the shared settings and given this object both as its view and as its callback.
      eventBoundaryDetector = createEventBoundaryDetector(playerConfig);
      eventBoundaryDetector.setup(this, this);
      return setupPlayer();
    } else {
      //we only need the video renderer in edit mode.
      initVideoRendererOnly();
      return false;
    }

  }

  protected Handler createHandler() {
    return new Handler();
  }

  protected PlayerEventNotifier createStateNotifier() {
    return new PlayerEventNotifier(playerEventBus, handler);
  }

  protected SizeEventNotifier createSizeNotifier() {
    return new SizeEventNotifier(screenListeners, handler);
  }

  /**
   * Clears the queued flag before stop() so that stop() cannot start the pending item through
   * processQueuedPlayback, then releases the engine and forgets every item and event.
   */
  public void shutdown() {
    Log.d(TAG, "shutdown() is called");

    playbackParamsQueued = false;
    stop();
    releasePlayer();
    currentPlaybackParams = null;
    previousPlaybackParams = null;
    pendingPlaybackParams = null;
    eventData = null;
  }

  @Override
  public void addListener(PlayerListener listener) {
     playerEventBus.addListener(listener);
  }

  @Override
  public void removeListener(PlayerListener delegate) {
      playerEventBus.removeListener(delegate);
  }


  /**
   * Throws PlayerNotInitializedException unless initialize() succeeded. Each call overwrites
   * pendingPlaybackParams, so only the most recent request waits; if an item is already queued,
   * only the parameters are replaced.
   */
  public void play(PlaybackParams playbackParams) {
    Log.d(TAG, "play() called with: " +
        "playbackParams = [" + playbackParams + "]");
    if (!isNexPlayerReady()) {
      throw new PlayerNotInitializedException();
    }

    pendingPlaybackParams = playbackParams;
    if (playerState == PlayerState.INACTIVE) {
      startPlayback();
    } else if (!playbackParamsQueued) {
      Log.d(TAG, "Waiting for Player to close before playing " +
          pendingPlaybackParams.getUrl());
      playbackParamsQueued = true;
      // While finishing, a close is already in progress and its state change will run the queued
      // playback, so stop() is skipped.
      if (playerState != PlayerState.PLAYBACK_FINISHING) {
        stop();
      }
    }
  }

  /**
   * If focus is denied the engine is muted rather than refused, so playback still goes ahead
   * silently.
   */
  public void requestAudioFocus() {
    if (getAudioManager().
        requestAudioFocus(audioFocusListener,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      unmuteAudio();
    } else {
      //we won't be able to play audio
      muteAudio();
    }
  }

  /**
   * Mutes only when the abandon request is granted; otherwise the volume is left as it was.
   */
  public void abandonAudioFocus() {
    if (getAudioManager().abandonAudioFocus(audioFocusListener)
        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      muteAudio();
    }
  }

  @Override
  public void setPlayerVolume(float level) {
    if (isNexPlayerReady()) {
      nexPlayer.setVolume(level);
    }
  }

  /**
   * Both helpers do nothing before the engine is ready, and both tell listeners the new mute
   * state.
   */
  private void muteAudio() {
    if (isNexPlayerReady()) {
      nexPlayer.setVolume(0);
      playerStateNotifier.notifyAudioMuted(true);
    }
  }

  private void unmuteAudio() {
    if (isNexPlayerReady()) {
      nexPlayer.setVolume(1);
      playerStateNotifier.notifyAudioMuted(false);
    }
  }

  /**
   * Has three outcomes: in engine state 3 or 4 playback is finished and the engine close follows
   * the stop result; while an open is pending the item is only marked finishing so
   * handlePlayerOpened closes it; otherwise everything resets to INACTIVE at once and any queued
   * item starts.
   */
  public void stop() {
    if (isNexPlayerReady()) {

      Log.d(TAG, "stop() called. NexPlayer state: " + getNexPlayerStateString());
      boolean playbackActive = nexPlayer.getState() == 3
          || nexPlayer.getState() == 4;

      if (!playbackActive) {
        Log.d(TAG, "stop(): Playback NOT active");
        if (!isOpening()) {
          setPlayerState(PlayerState.INACTIVE);
          playerConfig.resetFlags();
          playbackManager.stopPlayback();
          eventBoundaryDetector.stop();
          abandonAudioFocus();
          processQueuedPlayback();
        } else {
          setPlayerState(PlayerState.PLAYBACK_FINISHING);
        }
      } else {
        Log.d(TAG, "stop(): Playback is active - Stopping");
        stopPlayback();
      }
    }
  }

  /**
   * True when a DRM or open request has been issued but the engine is still in state 1, the state
   * onStateChanged maps to INACTIVE.
   */
  private boolean isOpening() {
    return playerState == PlayerState.PLAYBACK_INITIATED &&
        nexPlayer.getState() == 1;
  }

  private boolean isNexPlayerReady() {
    return nexPlayer != null && nexPlayer.isInitialized();
  }

  /**
   * Needs a seekable range from the engine; without one nothing happens. For linear items the
   * window offset is added, e.g. range [120000, 300000], offset 120000 and position 30000 give
   * 150000, which is within 300000 and is seeked to. Non-seekable content is started at the
   * position instead.
   */
  @Override
  public void seekTo(long position) {
    if (isNexPlayerReady()) {

      NexContentInformation info = nexPlayer.getContentInfo();

      long[] seekableRangeInfo = nexPlayer.getSeekableRangeInfo();

      if (seekableRangeInfo != null) {
        long externalPDBufferDuration = seekableRangeInfo[1];
        int actualSeek = (int) position;

        if (linearPlayback) {
          actualSeek += externalPDPosition;
        }

        if (info.mIsSeekable >= 1) {
          if (actualSeek <= externalPDBufferDuration) {
            Log.d(TAG, actualSeek + " is less than externalPDBufferDuration : "
                + externalPDBufferDuration);
            int playSeek = nexPlayer.seek(actualSeek, false);
            if (playSeek != 0) {
              Log.d(TAG, "seek returns " + playSeek);
            }
          } else {
            // A seek past the range on plain VOD is treated as reaching the end: playback stops
            // and completion is reported with the full duration.
            if (!linearPlayback && !externalPdEnabled) {
              stopPlayback();
              playerStateNotifier.notifyCompletion(getCurrentContentDurationInMilliseconds());
            }
            Log.d(TAG, "External PD, Out of seekable range. position:" + actualSeek +
                ", externalPDBufferDuration :" + externalPDBufferDuration);
          }
        } else {
          Log.d(TAG, "starting from seek");
          nexPlayer.start(actualSeek);
        }

        // External subtitles follow the seek; embedded subtitles are cleared and redrawn by later
        // engine text callbacks.
        if (subtitleHandler != null) {
          subtitleHandler.seekTo(actualSeek);
        } else {
          clearSubtitles();
        }
      } else {
        Log.d(TAG, "seekableRange == null");
      }
    }
  }

  /**
   * Pauses only pausable content in engine state 3 or 4; content that cannot pause is stopped
   * instead. The paused notification comes later from onAsyncCmdComplete.
   */
  @Override
  public void pause() {
    if (isNexPlayerReady()) {

      NexContentInformation info = nexPlayer.getContentInfo();

      if (info.mIsPausable == 1) {	// if content is pausable
        int state = nexPlayer.getState();
        if (state == 3
            || state == 4) {
          nexPlayer.pause();
        }
      } else {
        stop();
      }
    }
  }

  /**
   * Marks the item finishing and stops the engine only above state 2; the DRM session is left
   * running, which stopPlayback adds on top.
   */
  private void finishPlayback() {
    setPlayerState(PlayerState.PLAYBACK_FINISHING);
    playerConfig.resetFlags();
    if (hasExternalSubtitles()) {
      subtitleHandler.stop();
    }

    if (nexPlayer.getState() > 2) {
      nexPlayer.stop();
    }

    abandonAudioFocus();
    eventBoundaryDetector.stop();
  }

  /**
   * True only for items that carried a subtitle path and got their own controller from
   * prepareSubtitles.
   */
  private boolean hasExternalSubtitles() {
    return subtitleHandler != null
        && currentPlaybackParams != null
        && currentPlaybackParams.hasSubtitlePath();
  }

  private AudioManager getAudioManager() {
    return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Both calls are posted to the handler; engine state 4 resumes in place, while any other state
   * starts again from position 0.
   */
  public void resume() {

    if (isNexPlayerReady()) {
      if (nexPlayer.getState() == 4) {
        runOnHandler(new Runnable() {
          @Override
          public void run() {
            nexPlayer.resume();
          }

        });
      } else {
        runOnHandler(new Runnable() {
          @Override
          public void run() {
            nexPlayer.start(0);
          }
        });
      }
    }
  }

  @Override
  public PlayerConfig getPlayerConfigInstance() {
    return playerConfig;
  }

  @Override
  public long getCurrentPlaybackPositionInMilliseconds() {
    // Returns 0 until initialize() has created the engine wrapper.
    return nexPlayer != null ? nexPlayer.getCurrentPosition() : 0;
  }

  @Override
  public int getCurrentContentDurationInMilliseconds() {
    // Content info field 1 is read as the duration, or 0 without an engine.
    return nexPlayer != null ? nexPlayer.getContentInfoInt(1) : 0;
  }

  /**
   * Based on the current item being main content, not on engine state; currentPlaybackParams is
   * only cleared by shutdown().
   */
  @Override
  public boolean isPlaying() {
    return (currentPlaybackParams != null && currentPlaybackParams.isMainContent());
  }



  /**
   * Returns an empty list before the engine is ready; video streams are never filtered by event
   * languages.
   */
  @Override
  public List<AlternativeStream> getAlternativeVideoStreams() {
    List<AlternativeStream> alternateStreams = new ArrayList<>();
    if (isNexPlayerReady()) {
      collectStreams(
          alternateStreams,
          1
      );
    }
    return alternateStreams;
  }

  @Override
  public List<AlternativeStream> getAlternativeAudioStreams() {
    List<AlternativeStream> alternateStreams = new ArrayList<>();
    if (isNexPlayerReady()) {
      collectStreams(
          alternateStreams,
          0
      );
    }
    // Audio streams are narrowed to the current event's languages only when both the list and
    // eventData are non-empty or set.
    return (alternateStreams.isEmpty() || eventData == null) ? alternateStreams :
        new AlternativeStreamFilter(alternateStreams).filterByLanguages(eventData.getAudioLanguages());
  }

  @Override
  public List<AlternativeStream> getAlternativeSubtitleStreams() {
    List<AlternativeStream> alternateStreams = new ArrayList<>();
    if (isNexPlayerReady()) {
      collectStreams(
          alternateStreams,
          2
      );
    }
    return (alternateStreams.isEmpty() || eventData == null) ? alternateStreams :
        new AlternativeStreamFilter(alternateStreams).filterByLanguages(eventData.getSubtitleLanguages());
  }

  // streamType: 0 = audio, 1 = video, 2 = text
  void collectStreams(List<AlternativeStream> acc, int streamType) {
    NexContentInformation contentInfo = nexPlayer.getContentInfo();
    int currentStreamId;
    switch (streamType) {
      case 0:
        currentStreamId = contentInfo.mCurrAudioStreamID;
        break;
      case 2:
        currentStreamId = contentInfo.mCurrTextStreamID;
        break;
      case 1:
        currentStreamId = contentInfo.mCurrVideoStreamID;
        break;
      default:
        throw new IllegalArgumentException(
            "Invalid NexStreamInformation.mType value"
        );
    }

    for (NexStreamInformation streamInfo : contentInfo.mArrStreamInformation) {
      if (streamInfo.mType == streamType) {
        // Missing name or language becomes an empty string; present ones are decoded with the
        // platform default charset.
        String name = (streamInfo.mName != null) ?
            new String(streamInfo.mName.getTextData()) : "";
        String language = (streamInfo.mLanguage != null) ?
            new String(streamInfo.mLanguage.getTextData()) : "";
        boolean isSelected = (currentStreamId == streamInfo.mID);

        acc.add(new AlternativeStream(streamInfo.mID, name, language, isSelected));
      }
    }
  }


  protected SubtitleController createSubtitleHandler(SubtitleFormat subtitleFormat) {
    return SubtitleControllerFactory.create(subtitleFormat);
  }

  /**
   * The request is remembered, so prepareSubtitles shows subtitles for later items and
   * renderSubtitle only draws when it is set.
   */
  public void showSubtitles() {
    subtitlesRequested = true;
    if (subtitleHandler != null) {
      subtitleHandler.setVisible();
    } else {
      showEmbeddedSubtitles();
    }
  }

  /**
   * Null is ignored. The layout is recalculated with the current view size before the mode is
   * stored; the animation is armed only once a video renderer has drawn with auto scaling on.
   */
  @Override
  public void setScreenMode(ScreenMode screenModeIn) {

    Log.d("SPF_PLAYER", "setScreenMode() called with: " +
        "screenMode = [" + screenModeIn + "]");

    if (screenModeIn != null) {
      if (videoRenderCreated) {
        ViewTransitionAnimator.animateOnNextDraw(getRenderView(), this, 500);
      }
      applyScreenMode(screenModeIn, getPlayerWidth(), getPlayerHeight());
      this.screenMode = screenModeIn;
    }

  }

  /**
   * FILL_SCREEN crops to cover the view; any other fit value letterboxes.
   */
  private void applyScreenMode(ScreenMode newMode, int newWidth, int newHeight) {
    if (newMode != null) {
      switch (newMode.getFit()) {
        case FILL_SCREEN:
          setupFillVideoMode(newMode.getScaleFactor(),
              newWidth, newHeight);
          break;
        default:
          setupFitVideoMode(newMode.getScaleFactor(), newWidth, newHeight);
          break;
      }
    }
  }

  @Override
  public ScreenMode getScreenMode() {
    return this.screenMode;
  }

  @Override
  public int getPlayerWidth() {
    return this.getWidth();
  }

  @Override
  public int getPlayerHeight() {
    return this.getHeight();
  }

  @Override
  public void addEventListener(PlayerEventListener listener) {
    screenListeners.addListener(listener);
  }

  @Override
  public boolean getKeepPlayerScreenOn() {
    return keepScreenOn;
  }

  /**
   * Stored even before the renderer exists because createVideoRenderer reads the field when it
   * builds the renderer.
   */
  @Override
  public void setKeepPlayerScreenOn(boolean on) {
    this.keepScreenOn = on;
    if (videoRenderer != null) {
      videoRenderer.setKeepPlayerScreenOn(keepScreenOn);
    }
  }


  /**
   * Does nothing unless the engine is ready. Order matters: close, release factory, subtitles and
   * views, then the engine itself; pending handler messages are dropped so no queued close or
   * resume touches a released engine.
   */
  private void releasePlayer() {

    if (!isNexPlayerReady()) {
      return;
    }

    closeIfOpen();
    releaseNexALFactory();
    releaseExternalSubtitleHandler();
    releaseVideoRenderView();
    releaseNexPlayer();
    playerConfig.resetMainState();

    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    playerStateNotifier.cancelPending();
  }

  /**
   * States above 1 are treated as open and need a close before release.
   */
  private void closeIfOpen() {
    if (nexPlayer != null && nexPlayer.getState() > 1) {
      closeNexPlayer();
    }
  }

  /**
   * nexPlayer is set to null in finally, so isNexPlayerReady turns false even when release throws.
   */
  private void releaseNexPlayer() {
    Log.d(TAG, "releaseNexPlayer: state = " + getNexPlayerStateString());
    try {
      if (nexPlayer != null) {
        closeIfOpen();
        nexPlayer.release();
      }
    } catch (Exception e) {
      Log.e(TAG, "releaseNexPlayer(): Exception while releasing resources: " +
          e.getMessage(), e);
    } finally {
      nexPlayer = null;
    }
  }

  private void releaseNexALFactory() {
    Log.d(TAG, "releaseNexALFactory: state = " + getNexPlayerStateString());
    try {
      if (nexALFactoryWrapper != null) {
        nexALFactoryWrapper.release();
      }
    } catch (Exception e) {
      Log.e(TAG, "releaseNexALFactory(): Exception while releasing resources: " +
          e.getMessage(), e);
    }
  }

  /**
   * The controller reference is dropped even if release throws, so a later item always creates a
   * fresh one.
   */
  private void releaseExternalSubtitleHandler() {
    Log.d(TAG, "releaseExternalSubtitleHandler: state = " + getNexPlayerStateString());
    try {
      if (subtitleHandler != null) {
        subtitleHandler.release();
      }
    } catch (Exception e) {
      Log.e(TAG, "releaseExternalSubtitleHandler(): Exception while releasing resources: " +
          e.getMessage(), e);
    }
    subtitleHandler = null;
  }

  /**
   * Removes the caption view and the render view from this layout; failures are logged and do not
   * stop the rest of the release.
   */
  private void releaseVideoRenderView() {
    Log.d(TAG, "releaseVideoRenderView: state = " + getNexPlayerStateString());
    try {
      if (subtitleRenderer != null) {
        this.removeView(subtitleRenderer);
      }
      if (videoRenderer != null) {
        this.removeView(getRenderView());
        videoRenderer.release();
      }
    } catch (Exception e) {
      Log.e(TAG, "releaseVideoRenderView(): Exception while releasing resources: " +
          e.getMessage(), e);
    }
  }

  /**
   * Errors from close are swallowed. When the engine was in state 1 beforehand, onStateChanged is
   * called directly with state 1 so the INACTIVE, failover and queued playback handling still
   * runs.
   */
  private void closeNexPlayer() {
    playerStateNotifier.notifyStateChanged(PlaybackEvent.CLOSING);
    int previousState = nexPlayer.getState();

    try {
      Log.d(TAG, "closeNexPlayer: state = " + getNexPlayerStateString());
      nexPlayer.close();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    if (previousState == 1) {
      onStateChanged(
          nexPlayer.getNexPlayer(),
          1,
          1
      );
    }
  }

  /**
   * Records the URL, then opens it asynchronously; the result comes back to onAsyncCmdComplete as
   * command 1 or 2. A null URI only clears streamUrl, and nothing happens before the engine is
   * ready.
   */
  private void playUri(String uri) {
    streamUrl = uri;

    if (isNexPlayerReady()) {
      Log.d(TAG, "playURI state = " + getNexPlayerStateString());

      if (streamUrl != null) {
        requestAudioFocus();

        // An engine left in state 2 is closed first before the new open.
        if (nexPlayer.getState() == 2) {
          nexPlayer.close();
        }

        // Buffering properties are written before open so they apply to this stream.
        playerConfig.applyBufferingProperties();

        if (getRenderView() != null) {
          getRenderView().setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "opening " + uri);
        playerStateNotifier.notifyStateChanged(PlaybackEvent.OPENING);
        nexPlayer.open(
            streamUrl,
            null,
            null,
            1,
            0
        );
      }
    }
  }


  /**
   * Negative targets are clamped, e.g. -1 becomes 0.
   */
  private void setStartNearestBandwidth(int bandWidth) {
    int bestBandWidth = Math.max(0, bandWidth);
    playerConfig.setStartNearestBandwidth(bestBandWidth);
  }

  /**
   * Null or empty keys leave the configured key unchanged.
   */
  private void setTimedID3Key(String key) {
    if (key != null && !key.isEmpty()) {
      playerConfig.setTimedId3Key(key);
    }
  }

  @Override
  public String getPlayerVersion() {
    // Joins the four version parts with dots, or returns null before initialize().
    return nexPlayer != null ?
        nexPlayer.getVersion(0)
            + "." + nexPlayer.getVersion(1)
            + "." + nexPlayer.getVersion(2)
            + "." + nexPlayer.getVersion(3) : null;
  }

  @Override
  public void setSubtitleTextColor(int textColor) {
    subtitleStylingHelper.setTextColor(textColor);
  }

  /**
   * Stored in the ColorSetting as well, so a subtitle controller created for a later item gets the
   * same colour.
   */
  @Override
  public void setSubtitleBackgroundColor(int backgroundColor) {
    subtitleBackgroundStyle.setColor(backgroundColor);
    subtitleStylingHelper.setBackgroundColor(backgroundColor);

    if (subtitleHandler != null) {
      subtitleHandler.setBackgroundColor(subtitleBackgroundStyle.getColor());
    }

  }

  @Override
  public void setSubtitleTypefaceFamily(String typefaceFamily) {
    subtitleTypefaceFamily = typefaceFamily;

    subtitleStylingHelper.setTypefaceFamily(subtitleTypefaceFamily);

    if (subtitleHandler != null) {
      subtitleHandler.setFontFamily(this.subtitleTypefaceFamily);
    }
  }

  /**
   * A null typeface is ignored and keeps the previous one.
   */
  @Override
  public void setSubtitleTypeface(Typeface typeface) {
    if (typeface == null) {
      return;
    }

    subtitleTypeface = typeface;

    subtitleStylingHelper.setTypeface(subtitleTypeface);
    if (subtitleHandler != null) {
      subtitleHandler.setTypeface(this.subtitleTypeface);
    }
  }

  /**
   * Only the embedded subtitle helper receives the height; external controllers are not updated
   * here.
   */
  @Override
  public void setSubtitleTextHeight(float height) {
    subtitleStylingHelper.setTextHeight(height);
  }

  @Override
  public String getDecodingInfo() {
    // Maps the factory's hardware decoder verdict for this model and platform to text; values
    // other than 0, 1 and 2 read as unknown.
    int sdkInfo = NexSystemInfo.getPlatformInfo();
    String model = android.os.Build.MODEL;
    int retValue = NexALFactory.canUseNativeDecoder(model, sdkInfo);
    String expectedInfo = retValue == 0 ? "Don't support H/W codecs " : (retValue == 1 ? "Expected to support H/W codecs" : (retValue == 2 ? "Verified to support" : "Unknown!!"));

    String return_value = "sdkInfo: " + sdkInfo
        + ", model: " + model
        + ", canUseNativeDecoder: " + retValue
        + " (" + expectedInfo + ")";
    return return_value;
  }



  /**
   * Initialises the shared network layer with the app's data directory plus a trailing slash; the
   * result reflects the holder's state, so an earlier successful init also counts.
   */
  protected boolean initNetwork() {
    if (context != null) {
      ApplicationInfo applicationInfo =
          context.getApplicationInfo();
      String dataDir = applicationInfo.dataDir + "/";
      NexNetworkHolder.init(
          dataDir,
          context,
          3);
    }
    return NexNetworkHolder.isInitialized();
  }

  /**
   * A missing licence asset becomes a RuntimeException, so setupPlayer throws rather than
   * returning false.
   */
  protected String getLicenceBuffer() {
    try {
      return StreamReader.readStream(context.getAssets().open("nexplayer_license.xml"));
    } catch (IOException e) {
      throw new RuntimeException("Could not find NexPlayer license! Add a file " +
          "called 'nexplayer_license.xml', to your assets folder.");
    }
  }

  /**
   * In edit mode the handler and engine wrapper are still null when the renderer factory is
   * called.
   */
  private boolean initVideoRendererOnly() {

    if (context != null) {
      videoRenderer = createVideoRenderer();
    }
    return true;
  }

  /**
   * Builds the renderer, then the factory, then the engine, stopping with false at the first
   * failure; a renderer built before a failure is not added to the view.
   */
  protected boolean setupPlayer() {

      Log.e("NEXSUPPORT", getDecodingInfo());
    if (context != null) {

      videoRenderer = createVideoRenderer();

      if (videoRenderer != null) {
        boolean result = false;

        nexALFactoryWrapper = createAlFactoryWrapper();
        // Settings need the engine as their sink before applyMainProperties writes to it below.
        playerConfig.setPropertySink(nexPlayer);

        Log.d(TAG, "setupVideoRenderer state = " + getNexPlayerStateString());

        PlayerOptions.LogLevel logLevel = playerConfig.getNoneOption();
        int logLevelValue = LogLevelMapper.toNexLogLevel(logLevel);
        Log.d(TAG, "PlayerLogLevel = " + logLevel + ": NexALFactory " + "initialized with log level " + logLevelValue);
        result = nexALFactoryWrapper.init(
            context,
            android.os.Build.MODEL,
            android.os.Build.MODEL,
            logLevelValue,
            new ScreenOrientation(getContext()).getOrientation()
        );
        if (result) {
          nexPlayer.setLicenseBuffer(getLicenceBuffer());
          nexPlayer.setNexALFactory(nexALFactoryWrapper.getFactory());
          // A new random code is generated for each setup and given to the factory.
          String uniqueCode = UUID.randomUUID().toString();
          nexALFactoryWrapper.setUniqueCode(uniqueCode);

          result = nexPlayer.init(context, logLevelValue);
          if (result) {
            playerConfig.applyMainProperties();
            // From here on the engine's callbacks arrive on this object.
            nexPlayer.setListener(this);
            Log.w(TAG, "setListener Done. ");

            initSubtitleStyling();

            videoRenderer.setListener(this);

            if (getRenderView() != null) {
              this.addView(getRenderView(), renderLayoutParams);
              getRenderView().setVisibility(View.VISIBLE);
            }
            // Registered once the engine is initialised so localhost always resolves to the
            // loopback address.
            setupNetAddressTable();
          } else {
            Log.d(TAG, "NexPlayer Initialize Fail.");
          }

        } else {
          Log.d(TAG, "NexALFactory Initialize Fail.");
        }

        return result;
      }
    }
    return false;
  }

  private void initSubtitleStyling() {
    subtitleStylingHelper.init();
  }

  /**
   * Only values that were set are pushed, and it assumes subtitleHandler has just been created;
   * text colour and height stay with the embedded styling helper.
   */
  private void applySubtitleStylingToExternal() {
    if (subtitleBackgroundStyle.isColorSet()) {
      Log.d("SPF_PLAYER Player",
          "SUB setSubtitleStylingInExternalSubtitleHandler: setting subtitle background color");
      subtitleHandler.setBackgroundColor(subtitleBackgroundStyle.getColor());
    }

    if (subtitleTypefaceFamily != null && !subtitleTypefaceFamily.isEmpty()) {
      subtitleHandler.setFontFamily(subtitleTypefaceFamily);
    }

    if (subtitleTypeface != null) {
      Log.d("SPF_PLAYER Player",
          "SUB setSubtitleStylingInExternalSubtitleHandler: setting subtitle typeface");
      subtitleHandler.setTypeface(subtitleTypeface);
    }
  }

  protected NexAlFactoryHolder createAlFactoryWrapper() {
    return new NexAlFactoryHolder();
  }

  protected NexPlayerWrapper createNexPlayerWrapper() {
    return new NexPlayerWrapper();
  }

  protected ViewGroup getRenderView() {
    return videoRenderer != null ? videoRenderer.getRenderView() : null;
  }
  protected SubtitleStyler getSubtitleStylingHelper() {
    return new SubtitleStyler();
  }
  /**
   * Reads the handler, wrapper, layout params and flags at call time, so settings changed before
   * initialize() are honoured.
   */
  protected RenderTarget createVideoRenderer() {
    return new VideoRendererFactory().createRenderView(
        getContext(),
        nexPlayer,
        handler,
        renderLayoutParams,
        autoScaleEnabled,
        hardwareDecodeFlag,
        keepScreenOn
    );
  }


  /**
   * Posts to the handler's looper; needs initialize() to have created the handler.
   */
  protected void runOnHandler(Runnable r) {
    handler.post(r);
  }

  private void setupNetAddressTable() {
    NexNetAddrTable table = new NexNetAddrTable();
    table.addEntry("localhost", "127.0.0.1");
    nexPlayer.setNetAddrTable(table, 1);
  }


  /**
   * Fits the whole frame by taking the smaller ratio: a 1920x1200 view and 1280x720 video give
   * min(1.5, 1.667) = 1.5, times the custom factor, so 1920x1080 with bars. A zero video size
   * leaves the layout unchanged.
   */
  private void setupFitVideoMode(float customScaleFactor, int screenWidth, int screenHeight) {

    Log.d("SPF_PLAYER", "setupFitVideoMode() called with: " +
        "customScaleFactor = [" + customScaleFactor + "], screenWidth = [" +
        screenWidth + "], " + "screenHeight = [" + screenHeight + "]");

    // Bottom-aligned subtitles are sized to the whole view, not to the scaled video.
    if (alignSubtitlesToBottom) {
      subtitleStylingHelper.setVideoSizeInformation(getPlayerWidth(), getPlayerHeight(), getPlayerWidth(), getPlayerHeight(), 0, 0);
    }

    if (videoRenderer != null) {
      Point videoRes = videoRenderer.getVideoSize();

      if (videoRes.x != 0 && videoRes.y != 0) {
        Float scale = (float) Math.min((float) screenWidth / videoRes.x, (float) screenHeight / videoRes.y) * customScaleFactor;


        Log.d(TAG, "screenWidth = " + screenWidth
            + " ,screenHeight = " + screenHeight
            + " ,videoWidth = " + videoRes.x
            + " ,videoHeight = " + videoRes.y
            + " ,scale calculated as: " + scale);

        videoRenderer.scaleVideoView(screenWidth, screenHeight, videoRes, scale);
      }
    }

  }

  /**
   * Covers the view by taking the larger ratio: the same 1920x1200 view and 1280x720 video give
   * 1.667, about 2133x1200, with the sides cropped.
   */
  private void setupFillVideoMode(float customScaleFactor, int screenWidth, int screenHeight) {
    Log.d(TAG, "setupFillVideoMode() called with: customScaleFactor = [" +
        customScaleFactor + "], screenWidth = [" + screenWidth + "], screenHeight = [" +
        screenHeight + "]");

    if (videoRenderer == null) {
      return;
    }

    Point videoRes = videoRenderer.getVideoSize();
    if (videoRes.x != 0 && videoRes.y != 0) {
      Float scale = (float) Math.max((float) screenWidth / videoRes.x,
          (float) screenHeight / videoRes.y) * customScaleFactor;

      Log.d(TAG, "screenWidth = " + screenWidth
              + " ,screenHeight = " + screenHeight
              + " ,videoWidth = " + videoRes.x
              + " ,videoHeight = " + videoRes.y
              + " ,scale calculated as: " + scale
      );

      if (alignSubtitlesToBottom) {
        //resetting subtitle view to be full view size
        subtitleStylingHelper.setVideoSizeInformation(getPlayerWidth(), getPlayerHeight(), getPlayerWidth(), getPlayerHeight(), 0, 0);
      }
      videoRenderer.scaleVideoView(screenWidth, screenHeight, videoRes, scale);
    }
  }



  @Override public void onConfigurationChanged(Configuration newConfig) {
    handleConfigurationChange(newConfig);
  }

  /**
   * Orientation changes are handled once the next layout has finished, when the new width and
   * height are known; the listener removes itself so it runs only once per change.
   */
  private void handleConfigurationChange(Configuration newConfig) {
    if(orientation != newConfig.orientation){
      orientation = newConfig.orientation;
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override public void onGlobalLayout() {
          // removeOnGlobalLayoutListener exists only from API 16; older devices use the deprecated
          // name.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }

          onSizeChanged();
        }
      });
    }
  }

  /**
   * Re-applies the screen mode and notifies listeners each time the view is resized.
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    Log.v(TAG, "onSizeChanged() called with: " +
        "w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");

    super.onSizeChanged(w, h, oldw, oldh);
    onSizeChanged();
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    Log.v(TAG, "onLayout() called with: " +
        "changed = [" + changed + "], left = [" + left + "], top = [" + top + "], " +
        "right = [" + right + "], bottom = [" + bottom + "]");
    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Uses the measure spec sizes before super.onMeasure because getWidth and getHeight still hold
   * the old size; in AT_MOST mode these are upper bounds.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Log.v(TAG, "onMeasure() called with: " +
        "widthMeasureSpec = [" + widthMeasureSpec + "], " +
        "heightMeasureSpec = [" + heightMeasureSpec + "]");
    Log.v(TAG, String.format("onMeasure: measure spec: width size: %d, width mode: %d, height size: %d, height mode: %d",MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec)));
    int newWidth = MeasureSpec.getSize(widthMeasureSpec);
    int newHeight = MeasureSpec.getSize(heightMeasureSpec);
    applyScreenMode(screenMode, newWidth, newHeight);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Runs when the first frame renderer exists: lays out the video at the current size, arms the
   * transition animation and sends the first size event.
   */
  @Override
  public void onFirstVideoRenderCreate() {
    Log.d(TAG, "onFirstVideoRenderCreate called");
    applyScreenMode(this.screenMode, getPlayerWidth(), getPlayerHeight());
    videoRenderCreated = autoScaleEnabled;
    playerSizeNotifier.notifySizeChanged(getPlayerViewSize(), getVideoSize());
  }

  private Size getPlayerViewSize() {
    return new Size(getPlayerWidth(), getPlayerHeight());
  }

  private Size getVideoSize() {
    return new Size(getVideoWidth(), getVideoHeight());
  }

  private int getVideoWidth() {
    return videoRenderer != null ? videoRenderer.getVideoSize().x : 0;
  }

  private int getVideoHeight() {
    return videoRenderer != null ? videoRenderer.getVideoSize().y : 0;
  }

  /**
   * The engine reported a new video size, so the scaling is recalculated before listeners get both
   * sizes.
   */
  @Override
  public void onVideoSizeChanged() {
    Size currentVideoSize = getVideoSize();
    Log.d(TAG, "onVideoSizeChanged (" + currentVideoSize.getWidth() + "," + currentVideoSize.getHeight() + ")");
    applyScreenMode(this.screenMode, getPlayerWidth(), getPlayerHeight());
    playerSizeNotifier.notifySizeChanged(getPlayerViewSize(), currentVideoSize);
  }

  @Override
  public void onDisplayedRectChanged() {
    Log.d(TAG, "onDisplayedRectChanged");
    playerSizeNotifier.notifySizeChanged(getPlayerViewSize(), getVideoSize());
  }

  /**
   * Can be reached from layout before initialize(), so the size notifier may still be null.
   */
  @Override
  public void onSizeChanged() {
    Log.d(TAG, "onSizeChanged");
    applyScreenMode(this.screenMode, getPlayerWidth(), getPlayerHeight());
    if (playerSizeNotifier != null) {
      playerSizeNotifier.notifySizeChanged(getPlayerViewSize(), getVideoSize());
    }
  }

  /**
   * Ignores callbacks from any engine instance other than the current one; subclasses change the
   * behaviour through handleEndOfContent.
   */
  @Override
  public final void onEndOfContent(NexPlayer mp) {
    if (isCurrentPlayer(mp)) {
      handleEndOfContent();
    }
  }


  protected void handleEndOfContent() {
    Log.d(TAG, "onEndOfContent called");
    // Stops engine and DRM, then reports completion with the full duration.
    stopPlayback();
    playerStateNotifier.notifyCompletion(getCurrentContentDurationInMilliseconds());
  }



  /**
   * Forwards the position and a buffer update. Linear and external PD items report the seekable
   * window and record its start for seekTo; other items report 0 up to the buffered amount from
   * getBufferInfo(1, 3).
   */
  @Override
  public final void onTime(NexPlayer mp, int msec) {
    Log.d(TAG, "onTime: " + msec);
    if (isCurrentPlayer(mp)) {
      playerStateNotifier.notifyCurrentTime(msec);
      if (linearPlayback || externalPdEnabled) {
        long[] seekableRange = nexPlayer.getSeekableRangeInfo();
        if (seekableRange != null) {
          playerStateNotifier.notifyBufferUpdate(
              (int) seekableRange[0],
              (int) seekableRange[1],
              msec,
              0);
          externalPDPosition = seekableRange[0];
        }
      } else {
        int bufferProgress = nexPlayer.getBufferInfo(1, 3);
        playerStateNotifier.notifyBufferUpdate(
            0,
            bufferProgress,
            msec,
            0);
      }
    }
  }

  /**
   * Null codes are only logged. While failover is possible but not yet active, errors stop here;
   * handleOpenResult activates failover first and then calls back in, so the error then proceeds
   * with listener notifications suppressed.
   */
  @Override
  public final void onError(NexPlayer mp, NexPlayer.NexErrorCode errorCode) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onError NexPlayer state = " + getNexPlayerStateString());
      if (errorCode == null) {
        Log.d(TAG, "onError: Unknown Error");
      } else {
        final int errorCodeValue = errorCode.getIntegerCode();
        final PlaybackError playbackError = PlaybackErrorMapper.mapError(errorCode, currentPlaybackParams);
        Log.d(TAG, "onError: NexErrorCode: 0x" + Integer.toHexString(errorCodeValue) + " (" + errorCode.name() + ")" +
                "  NexErrorCategory: " + errorCode.getCategory());
        Log.d(TAG, "onError: PlaybackErrorCode: " + playbackError);
        if (!failoverModeActivated && isFailoverPossible()) {
          Log.d(TAG, "onError: Error initiating playback, waiting for failover mode to be activated.");
          return;
        }
        // Handled on the handler so the close and state changes run on one looper.
        runOnHandler(new Runnable() {
          @Override
          public void run() {
            handlePlaybackError(playbackError, errorCodeValue);
          }
        });
      }
    }
  }

  /**
   * Order matters: the item is marked finishing, listeners are told (unless failover suppresses
   * them), engine and DRM are stopped, then the close leads to onStateChanged, which either
   * retries or reports CLOSED.
   */
  private void handlePlaybackError(PlaybackError playbackError, int errorCodeValue) {
    setPlayerState(PlayerState.PLAYBACK_FINISHING);
    notifyPlaybackError(playbackError, errorCodeValue);
    finishOrReset();
    closeNexPlayer();
  }

  /**
   * Clears earlier captions first; bottom-aligned subtitles are drawn by this view's own WebVTT
   * renderer, otherwise by the video renderer with the shared styling helper.
   */
  @Override
  public void onTextRenderRender(NexPlayer mp, int track_index, NexClosedCaption textInfo) {
    Log.d(TAG, "onTextRenderRender() called with: " +
        "mp = [" + mp + "]," +
        " trackIndex = [" + track_index + "]," +
        " textInfo = [" + textInfo + "]");

    subtitleStylingHelper.clear();

    if (alignSubtitlesToBottom) {
      renderSubtitle(textInfo);
    } else {
      videoRenderer.setSubtitleStylingHelper(subtitleStylingHelper);
      videoRenderer.renderSubtitle(textInfo);
    }
  }

  /**
   * Each ID3 callback becomes one TimedMetadata object sent to listeners.
   */
  @Override
  public final void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation id23TagInfo) {
    TimedMetadata data = new TimedMetadata();
    Id3TagParser.parseId3Tags(id23TagInfo, data);
    playerStateNotifier.notifyTimedMetadata(data);
  }

  /**
   * Only engine state 1 is acted on: the item becomes INACTIVE, then either the next failover URL
   * is requested or the item is snapshotted, CLOSED is sent and any queued playback starts.
   */
  @Override
  public final void onStateChanged(NexPlayer mp, int prevState, int state) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onStateChanged called (" + getNexPlayerStateName(prevState) + 
              "->" + getNexPlayerStateName(state) + ")");
      switch (state) {
        case 1:
          setPlayerState(PlayerState.INACTIVE);
          if (failoverModeActivated) {
            runOnHandler(new Runnable() {
              @Override
              public void run() {
                requestDrmThenStream();
              }
            });
          } else {
            cloneCurrentPlaybackParams();
            playerStateNotifier.notifyStateChanged(PlaybackEvent.CLOSED);
            processQueuedPlayback();
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Flag 1 is reported as low bandwidth and flag 2 as signal lost; other flags are only logged.
   */
  @Override
  public final void onSignalStatusChanged(NexPlayer mp, int prevFlag, int currFlag) {
    Log.d(TAG, "onSignalStatusChanged called (" + prevFlag + "->" + currFlag + ")");
    switch (currFlag) {
      case 1:
        playerStateNotifier.notifyLowBandwidth();
        break;
      case 2:
        playerStateNotifier.notifySignalLost();
        break;
    }
  }

  /**
   * Routes async results by command: 1 and 2 as open results, 5 and 6 as start results, 9 and 10
   * as pause and resume, 8 as stop; seek completion is only logged.
   */
  @Override
  public final void onAsyncCmdComplete(NexPlayer mp, int cmd, int result, int param1, int param2) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onAsyncCmdComplete called mp: " + mp + " cmd: " + cmd + " result: " + result);

      switch (cmd) {
        case 1:
        case 2:
          handleOpenResult(mp, result);
          break;

        case 5:
        case 6:
          handleStartResult(mp, result);

          break;
        case 9:
          // Kept so onBufferingEnd can tell listeners whether playback was paused.
          paused = true;
          playerStateNotifier.notifyStateChanged(PlaybackEvent.PAUSED);
          break;
        case 10:
          paused = false;
          playerStateNotifier.notifyResumed();
          break;
        case 8:
          handleStopComplete();
          break;

        case 11:
          Log.d(TAG, "NEXPLAYER_ASYNC_CMD_SEEK Complete with seek position set to : " + param1);
          break;
        default:
          break;
      }
      Log.d(TAG, "[MAIN] onAsyncCmdComplete:" + result);
    }
  }

  public EventData getEventData() {
    return eventData;
  }


  /**
   * eventData is cleared first so the stream getters below return unfiltered lists. A language
   * list is emptied when the stream has none of that kind, e.g. two subtitle languages and no
   * subtitle streams; the passed object is changed in place and becomes the filter for later
   * stream queries.
   */
  @Override
  public void onEventBoundary(EventData eventData) {
    this.eventData = null;


    boolean containsSubtitles = !eventData.getSubtitleLanguages().isEmpty();
    boolean moreLanguagesThanSubtitleStreams =
        containsSubtitles && getAlternativeSubtitleStreams().isEmpty();

    boolean containsAudio = !eventData.getAudioLanguages().isEmpty();
    boolean moreLanguagesThanAudioStreams =
        containsAudio && getAlternativeAudioStreams().isEmpty();

    if (moreLanguagesThanSubtitleStreams) {
      eventData.getSubtitleLanguages().clear();
    }
    if (moreLanguagesThanAudioStreams) {
      eventData.getAudioLanguages().clear();
    }

    this.eventData = eventData;

    playerStateNotifier.notifyCustomEvent(this.eventData);
  }

  /**
   * A missed boundary ends playback as an error with code 0.
   */
  @Override
  public void onEventMissed() {
    handlePlaybackError(PlaybackError.PLAYBACK_EVENT_BOUNDARY_ERROR, 0);
  }

  /**
   * A non-zero result is turned into an engine error code and goes through onError like any other
   * failure.
   */
  private void handleStartResult(NexPlayer mp, int result) {
    paused = false;
    if (result == 0) {
      playerStateNotifier.notifyPlayStarted();
    } else {
      NexPlayer.NexErrorCode error = NexPlayer.NexErrorCode.fromIntegerValue(result);
      onError(mp, error);
    }
  }

  /**
   * Failover is activated before onError so the error is processed with notifications suppressed
   * and the close then retries the next URL.
   */
  private void handleOpenResult(NexPlayer mp, int result) {
    Log.d(TAG, "onPlayerOpen() " + result);
    if (result == 0) {
      handlePlayerOpened();
    } else {
      setFailoverModeActivated(isFailoverPossible());
      NexPlayer.NexErrorCode error = NexPlayer.NexErrorCode.fromIntegerValue(result);
      onError(mp, error);
    }
  }

  /**
   * Hiding and closing are both posted to the handler in that order, so the view is hidden before
   * the close runs the state-change path.
   */
  private void handleStopComplete() {
    paused = false;
    runOnHandler(new Runnable() {
      @Override
      public void run() {
        hideRenderView();
      }
    });
    playerStateNotifier.notifyStateChanged(PlaybackEvent.STOPPED);
    runOnHandler(closeRunnable);
  }

  /**
   * Only an item still in PLAYBACK_INITIATED moves to STREAMING and starts; if stop() marked it
   * finishing during the open, it is stopped and closed so queued playback can follow.
   */
  private void handlePlayerOpened() {
    if (playerState == PlayerState.PLAYBACK_INITIATED) {
      playerState = PlayerState.STREAMING;
      playerConfig.applyExtraProperties();
      bitRate = getBitRateFromContent();
      playerStateNotifier.notifyContentOpened(
          previousPlaybackParams,
          currentPlaybackParams,
          getCurrentContentDurationInMilliseconds(),
          bitRate,
          getVideoSizeFromContent(),

          getSupportedBitratesFromContent());
      startPlaybackAfterOpen();
    } else {
      stopPlayback();
      runOnHandler(closeRunnable);
    }
  }

  /**
   * External subtitles start before the engine so they are timed from the first frame; the start
   * position is narrowed to int, and the boundary detector starts last.
   */
  private void startPlaybackAfterOpen() {
    if (hasExternalSubtitles()) {
      subtitleHandler.start();
    }
    nexPlayer.start((int) currentPlaybackParams.getPlayPosition());
    eventBoundaryDetector.start();
  }

  /**
   * One shared instance, posted after stop completes or after an open that is no longer wanted.
   */
  private Runnable closeRunnable = new Runnable() {
    @Override
    public void run() {
      closeNexPlayer();
    }
  };

  /**
   * Collects the bandwidth of every track in the current video stream and sorts ascending, e.g.
   * 3000000, 800000, 1500000 become 800000, 1500000, 3000000; no matching stream gives an empty
   * list.
   */
  private List<Integer> getSupportedBitratesFromContent() {
    ArrayList<Integer> bitrates = new ArrayList<>();
    int currentStreamIndex = nexPlayer.getContentInfo().mCurrVideoStreamID;
    NexStreamInformation streamInfo[] = nexPlayer.getContentInfo().mArrStreamInformation;
    outer:
    for (int i = 0; i < streamInfo.length; i++) {
      if (streamInfo[i].mID == currentStreamIndex) {
        NexTrackInformation[] trackInfo = streamInfo[i].mArrTrackInformation;
        for (int j = 0; j < trackInfo.length; j++) {
          bitrates.add(trackInfo[j].mBandWidth);
        }
        break outer;
      }
    }

    Collections.sort(bitrates);
    return bitrates;
  }



  /**
   * Errors while hiding are printed and swallowed so the stop path continues.
   */
  private void hideRenderView() {
    try {
      if (getRenderView() != null) {
        getRenderView().setVisibility(View.INVISIBLE);
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  @Override
  public final void onRTSPCommandTimeOut(NexPlayer mp) {
    Log.d(TAG, "onRTSPCommandTimeOut");
    // Both timeouts share handleTimeout, which checks the engine instance itself.
    handleTimeout(mp);
  }

  @Override
  public final void onPauseSupervisionTimeOut(NexPlayer mp) {
    Log.d(TAG, "onPauseSupervisionTimeOut");
    handleTimeout(mp);
  }

  /**
   * Stops playback only in engine state 3, but always reports the inactivity error afterwards on
   * the handler.
   */
  @Override
  public final void onDataInactivityTimeOut(NexPlayer mp) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onDataInactivityTimeOut");
      if (nexPlayer.getState() == 3) {
        stopPlayback();
      }
      runOnHandler(new Runnable() {
        @Override
        public void run() {
          reportInactivityError();
        }
      });
    }
  }

  @Override
  public final void onBufferingBegin(NexPlayer mp) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onBufferingBegin");
      playerStateNotifier.notifyStateChanged(PlaybackEvent.BUFFERING_START);
    }
  }

  @Override
  public final void onBufferingEnd(NexPlayer mp) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onBufferingEnd");

      playerStateNotifier.notifyBufferingEnded(paused);
    }
  }

  /**
   * Reports the seekable window, or 0 to 0 when the engine has none, together with the position
   * and buffering percentage.
   */
  @Override
  public final void onBuffering(NexPlayer mp, int ratio) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onBuffering " + ratio + " %");
      int currentPosition = nexPlayer.getCurrentPosition();

      long[] seekableRangeInfo = nexPlayer.getSeekableRangeInfo();
      int lowerLimit = seekableRangeInfo != null ? (int) seekableRangeInfo[0] : 0;
      int upperLimit = seekableRangeInfo != null ? (int) seekableRangeInfo[1] : 0;

      playerStateNotifier.notifyBufferUpdate(lowerLimit, upperLimit,
          currentPosition, ratio);
    }
  }


  /**
   * Status 9 re-reads the bitrate and notifies only on a real change; status 11 hands its
   * parameter to the DRM controller as an HTTP error, which notifyPlaybackError later reads back.
   */
  @Override
  public final void onStatusReport(NexPlayer mp, int msg, int param) {
    if (isCurrentPlayer(mp)) {
      Log.d(TAG, "onStatusReport() called with: " +
          "mp = [" + mp + "], msg = [" + msg + "], param1 = [" + param + "]");
      switch (msg) {
        case 9:
          NexContentInformation contentInfo = nexPlayer.getContentInfo();
          if (contentInfo != null) {
            Log.d(TAG, "ContentInfo:" + contentInfo.toString());
            int detectedBitRate = getBitRateFromContent();
            if (bitRate != detectedBitRate) {
              bitRate = detectedBitRate;
              playerStateNotifier.notifyBitrateChanged(bitRate);
            }
          }
          break;
        case 11:
          playbackManager.handlePlayerHttpError(param);
          break;
      }
    }
  }

  /**
   * Compares by reference against the engine instance inside the wrapper, so nexPlayer must be
   * non-null.
   */
  private boolean isCurrentPlayer(NexPlayer mpInstance) {
    return mpInstance == nexPlayer.getNexPlayer();
  }

  /**
   * Playback in engine state 3 is finished normally; otherwise only the framework state resets.
   * The DRM session is stopped even when the callback came from another engine.
   */
  private void handleTimeout(NexPlayer mp) {

    if (isCurrentPlayer(mp)) {
      if (nexPlayer.getState() == 3) {
        finishPlayback();
      } else {
        setPlayerState(PlayerState.INACTIVE);
      }
    }
    playbackManager.stopPlayback();
  }

  /**
   * The local playerState holds the engine's numeric state, not the PlayerState field; states 3
   * and 4 get a full finish, others only have their flags reset.
   */
  private void finishOrReset() {
    int playerState = nexPlayer.getState();
    if (playerState == 3
        || playerState == 4) {
      finishPlayback();
    } else {
      playerConfig.resetFlags();
    }
    playbackManager.stopPlayback();
  }

  /**
   * Picks one error to report: network down on a non-local stream becomes an inactivity error,
   * else a recorded HTTP error above 0, else the mapped engine error.
   */
  private void notifyPlaybackError(PlaybackError playbackError, int errorCodeValue) {
    if (!playbackManager.isNetworkConnected()
        && currentPlaybackParams != null
        && !currentPlaybackParams.getItemType().isLocalStream()) {
      reportInactivityError();
    } else {
      int lastHttpError = playbackManager.getLastHttpError();
      if (lastHttpError > 0) {
        playerStateNotifier.notifyHttpError(lastHttpError);
      } else {
        playerStateNotifier.notifyPlaybackError(playbackError, errorCodeValue);
      }
    }
  }

  private void reportInactivityError() {
    playerStateNotifier.notifyPlaybackError(
        PlaybackErrorMapper.mapError(
            NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT,
            currentPlaybackParams),
        NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT.getIntegerCode());
  }

  /**
   * Round-trips the parameters through a Parcel to get a separate object, so later changes to the
   * current item, such as failover URL swaps, do not alter the snapshot.
   */
  private void cloneCurrentPlaybackParams() {
    if (currentPlaybackParams != null) {
      Parcel parcel = Parcel.obtain();
      currentPlaybackParams.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      previousPlaybackParams = (PlaybackParams) PlaybackParams.CREATOR.createFromParcel(parcel);
      parcel.recycle();
    }
  }

  /**
   * The flag is cleared before starting so a stop triggered during startup cannot run the same
   * item twice.
   */
  private void processQueuedPlayback() {
    Log.d(TAG, "processQueuedPlaybackParams: mPlaybackParamsQueued = " + playbackParamsQueued);

    if (playbackParamsQueued) {
      playbackParamsQueued = false;
      startPlayback();
    }
  }

  /**
   * Moves the pending item into place and copies its failover URLs, live and buffering flags,
   * bandwidth and ID3 key into fields and settings before subtitles and DRM are set up.
   */
  private void startPlayback() {
    currentPlaybackParams = pendingPlaybackParams;
    pendingPlaybackParams = null;
    bitRate = 0;
    queuedUrls = currentPlaybackParams.getFailoverUrls();
    linearPlayback = currentPlaybackParams.getItemType().isLinear();
    externalPdEnabled = currentPlaybackParams.isBuffering();
    setStartNearestBandwidth(currentPlaybackParams.getTargetBandwidth());
    setTimedID3Key(currentPlaybackParams.getTimedId3Key());


    prepareSubtitles();
    requestDrmThenStream();
  }

  /**
   * On a failover retry the next URL is taken from the front of the list and written into the
   * current parameters, e.g. URLs b and c after a failed open of a lead to b. The DRM callback
   * turns failover off and opens the stream URI it returns.
   */
  private void requestDrmThenStream() {
    if (failoverModeActivated && !queuedUrls.isEmpty()) {
      String url = queuedUrls.remove(0);
      currentPlaybackParams.setUrl(url);
      playerStateNotifier.notifyFailoverUrl(url);
    }

    setPlayerState(PlayerState.PLAYBACK_INITIATED);
    Log.d(TAG, "Player requesting DRM to begin streaming " + currentPlaybackParams.getUrl());
    playbackManager.playVideo(currentPlaybackParams, new DrmPlaybackController.PlayStartCallback() {
      @Override
      public void onPlayStarted(String streamUri) {
        Log.d(TAG, "DRM ready to play with url: " + streamUri);
        setFailoverModeActivated(false);
        playUri(streamUri);
      }
    });
  }

  /**
   * Finishes the engine side and then ends the DRM session.
   */
  private void stopPlayback() {
    finishPlayback();
    playbackManager.stopPlayback();
  }

  /**
   * Failover needs a spare URL, a connected network and an item that has not yet opened.
   */
  private boolean isFailoverPossible() {
    return !queuedUrls.isEmpty()
        && playbackManager.isNetworkConnected()
        && playerState == PlayerState.PLAYBACK_INITIATED;
  }

  /**
   * DRM errors and listener notifications are muted together so a retry does not report the failed
   * attempt.
   */
  private void setFailoverModeActivated(boolean activated) {
    Log.d(TAG, "setFailoverModeActivated(" + activated + ")");
    failoverModeActivated = activated;
    playbackManager.setErrorsSuppressed(activated);
    playerStateNotifier.setSuppressed(activated);
  }

  /**
   * A controller kept from an earlier item with subtitles is released first. Local items pass the
   * path as data and remote ones as text; styling is applied before subtitles are shown again if
   * they were requested.
   */
  private void prepareSubtitles() {
    if (previousPlaybackParams != null && previousPlaybackParams.hasSubtitlePath()) {
      releaseExternalSubtitleHandler();
    }

    if (currentPlaybackParams.hasSubtitlePath()) {
      subtitleHandler = createSubtitleHandler(SubtitleFormat.TTML);
      subtitleHandler.attach(getContext(), getRenderView(), this, subtitleConfig);

      if (currentPlaybackParams.getItemType().isLocalStream()) {
        subtitleHandler.setSubtitleData(currentPlaybackParams.getSubtitlePath());
      } else {
        subtitleHandler.setSubtitleText(currentPlaybackParams.getSubtitlePath());
      }

      applySubtitleStylingToExternal();

      if (subtitlesRequested) {
        showSubtitles();
      }
    }
  }

  /********************
   * UTILS
   *********************/
  private void setPlayerState(PlayerState newPlayerState) {
    Log.d(TAG, "setPlayerState setting player state to " + newPlayerState);
    playerState = newPlayerState;
  }

  /**
   * Both state-name helpers dereference nexPlayer, so callers need a live wrapper.
   */
  private String getNexPlayerStateString() {
    return nexPlayer.getStateName();
  }

  private String getNexPlayerStateName(int nexPlayerState) {
    return nexPlayer.stateToString(nexPlayerState);
  }


  private int getBitRateFromContent() {
    return nexPlayer != null ? nexPlayer.getBitrate() : 0;
  }

  /**
   * Content info fields 3 and 4 are read as width and height; 0 by 0 without an engine.
   */
  private Size getVideoSizeFromContent() {
    Size videoSize;
    if (nexPlayer != null) {
      videoSize = new Size(
          nexPlayer.getContentInfoInt(3),
          nexPlayer.getContentInfoInt(4));
    } else {
      videoSize = new Size(0, 0);
    }
    return videoSize;
  }

  private void clearSubtitles() {
    subtitleStylingHelper.clear();
  }




  /**
   * Draws only when subtitles were requested and the caption is WebVTT. The renderer is created on
   * first use and shared with the styling helper; it is added as a child only while it has no
   * parent, so it is re-added after releaseVideoRenderView removed it. Always returns false.
   */
  private boolean renderSubtitle(final NexClosedCaption textInfo) {
    Log.d("SPF_PLAYER Player", " renderSubtitle() called with: " + "textInfo = [" + textInfo + "]");

    // 48 is the WebVTT text type
    if (subtitlesRequested && textInfo.getTextType() == 48) {
      handler.post(new Runnable() {
        @Override
        public void run() {

          if (subtitleRenderer == null) {
            subtitleRenderer = createCaptionRenderer();
            subtitleStylingHelper.setCaptionRenderer(subtitleRenderer);
          }

          subtitleStylingHelper.renderCaption(textInfo);

          boolean viewAdded = subtitleRenderer.getParent() == null;
          if (viewAdded) {
            addView(subtitleRenderer);
          }

          subtitleRenderer.invalidate();
        }
      });
    }
    return false;
  }

  /**
   * Sized to the whole view with zero offsets so captions use the full player area.
   */
  private SkyCaptionRendererForWebVTT createCaptionRenderer() {
    SkyCaptionRendererForWebVTT subtitleScreenRenderer = new SkyCaptionRendererForWebVTT(getContext());
    subtitleScreenRenderer.setLayerType(View.LAYER_TYPE_NONE, null);
    subtitleScreenRenderer.setVideoSizeInformation(getPlayerWidth(), getPlayerHeight(), getPlayerWidth(), getPlayerHeight(), 0, 0);

    return subtitleScreenRenderer;
  }

  private void showEmbeddedSubtitles() {
    subtitleStylingHelper.show();
  }

  /* package */ Object getNexPlayer() {
    // Returns the raw engine behind the wrapper, or null before initialize() or after release.
    return (nexPlayer != null) ? nexPlayer.getNexPlayer() : null;
  }

  public String getCurrentStreamUrl() {
    return streamUrl;
  }

  /**
   * Internal listener that tears down playback on DRM and secure session errors by stopping engine
   * and DRM and then closing, which leads to the usual CLOSED handling.
   */
  private PlayerListener createPlayerEventAdapter() {

    return new EmptyPlayerListener() {
      @Override
      public void onSecureSessionError(SecureSessionError errorCode, int code) {
        stopPlayback();
        closeNexPlayer();
      }

      @Override
      public void onDrmError(DrmErrorCode errorCode, int code) {
        stopPlayback();
        closeNexPlayer();
      }

    };
  }


  /**
   * Ducking sets half volume without a mute notification; permanent loss mutes and regained focus
   * unmutes. Other focus changes, such as transient loss, leave the volume as it is.
   */
  private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
      if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
        nexPlayer.setVolume(0.5f);
      } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
        muteAudio();
      } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
        unmuteAudio();
      }
    }
  }

  /**
   * This view implements the screen and subtitle appearance interfaces itself, so both getters
   * return the same object.
   */
  @Override
  public PlayerScreenInterface getPlayerScreenInterface() {
    return this;
  }
  @Override public PlayerSubtitleAppearanceInterface getPlayerSubtitleAppearanceInterface() {
    return this;
  }
  @Override public String getPlayerName() {
    return "nexplayer";
  }

  /**
   * Lifecycle: INACTIVE, then PLAYBACK_INITIATED when DRM is requested, STREAMING after a
   * successful open, PLAYBACK_FINISHING on stop, error or timeout, and back to INACTIVE when the
   * engine reports the closed state.
   */
  private enum PlayerState {
    INACTIVE(),
    PLAYBACK_INITIATED(),
    STREAMING(),
    PLAYBACK_FINISHING()
  }
}
