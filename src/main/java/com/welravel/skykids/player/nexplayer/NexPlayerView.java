/*
 * An Android view that holds a NexPlayer engine and its surface renderer, and offers both through
 * the VideoPlayer interface. The constructor loads the engine and starts the factory with a screen
 * pixel format code and a license read from assets. It then sets engine properties and registers
 * the view as the engine listener. Control calls (open2, start, seekTo, stop, close, release) go
 * straight to the engine, which answers later through its IListener callbacks. Each callback that
 * reaches the PlayerListener is first posted to the Handler of the thread that built the view, so
 * the listener hears events on that thread. seekTo, onAsyncCmdComplete, onTime and onStateChanged
 * share the seek state held in seekPending and pendingSeekPosition.
 */
package com.welravel.skykids.player.nexplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welravel.skykids.analytics.ConvivaSessionManager;
import com.lanlaza.app.apis.PlayerEnginePreLoader;
import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexContentInformation;
import com.lanlaza.nexplayerengine.NexDateRangeData;
import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexLog;
import com.lanlaza.nexplayerengine.NexPictureTimingInfo;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexSessionData;
import com.lanlaza.nexplayerengine.NexStreamInformation;
import com.lanlaza.nexplayerengine.NexSystemInfo;
import com.lanlaza.nexplayerengine.NexTrackInformation;
import com.lanlaza.nexplayerengine.NexVideoRenderer;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.player.BufferInfo;
import com.sky.playerframework.player.coreplayer.common.player.VariantInfo;
import com.sky.playerframework.player.coreplayer.common.player.Size;
import timber.log.Timber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NexPlayerView extends FrameLayout implements VideoPlayer, NexPlayer.IListener, NexPlayer.IVideoRendererListener {
  private final NexPlayer player;
  private PlayerListener playerListener;
  private final SurfaceRenderer renderView;
  private final NexALFactory alFactory;
  private NexContentInformation contentInfo;
  /**
   * Built with the no-argument constructor, so it posts to the Looper of the thread that
   * constructs the view; every PlayerListener call in this class is delivered through it.
   */
  private final Handler handler = new Handler();
  /**
   * True from a seek the engine accepted (seek returned 0) until that seek's async completion or a
   * move to the stop state; while it is true, onTime posts no progress.
   */
  private boolean seekPending;
  /**
   * -1 means no seek is queued; otherwise it holds the latest position in ms asked for while a
   * seek was running. Only the newest request is kept: seekTo(1000) and then seekTo(2000) during a
   * pending seek leave 2000.
   */
  private int pendingSeekPosition = -1;
  /**
   * Optional analytics session manager; it stays null until setConvivaService is called, and each
   * use checks it for null.
   */
  private ConvivaSessionManager convivaService;

  public NexPlayerView(Context context) {
    this(context, null);
  }

  public NexPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NexPlayerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The app's private data directory with a trailing slash, passed to the engine preloader.
    String strLoadLibPath = getContext().getApplicationInfo().dataDir + "/";
    NexSystemInfo.x86Disabled = true;

    PlayerEnginePreLoader.Load(strLoadLibPath, getContext(), 3);

    player = new NexPlayer();
    alFactory = new NexALFactory();

    NexLog.Debug = false;
    PixelFormatHelper pixelFormat = new PixelFormatHelper(getContext());
    // The factory gets the device model and the renderer pixel format code from PixelFormatHelper;
    // the license, the factory hookup and all engine properties below are applied only if this
    // returns true.
    if (alFactory.init(getContext(), android.os.Build.MODEL, "Auto", 0, pixelFormat.getPixelFormat2()) == true) {
      player.setLicenseBuffer(getLicense());
      player.setNexALFactory(alFactory);
      // configurePlayer runs before player.init, while the properties set below need init to have
      // succeeded.
      configurePlayer();
      // A new random UUID for each view instance, so every constructed view gives the factory a
      // different code.
      UUID uuid = UUID.randomUUID();
      alFactory.setAppUniqueCode(uuid.toString());
      if (player.init(getContext(), -1)) {
        setMaxLogging(false);
        player.setProperty(NexPlayer.NexProperty.START_NEARESTBW, 450000);
        player.setProperty(NexPlayer.NexProperty.START_WITH_AV, 1);
        player.setProperty(NexPlayer.NexProperty.DATA_INACTIVITY_TIMEOUT, 20000);
        player.setProperty(NexPlayer.NexProperty.SOURCE_OPEN_TIMEOUT, 30000);
        player.setProperty(NexPlayer.NexProperty.SUPPORT_EYE_PLEASER, 1);

        // The view receives engine callbacks only when both the factory init and player.init
        // succeed; otherwise the player object exists but no events reach playerListener.
        player.setListener(this);
      }
    }
    // The renderer is created and added to the layout whether or not the engine setup succeeded.
    renderView = new SurfaceRenderer(getContext(), player);
    // All of the renderer's own callbacks are empty, so size and first-render events are not
    // forwarded anywhere.
    renderView.setListener(new NexVideoRenderer.IListener() {

      @Override
      public void onSizeChanged() {
      }

      @Override
      public void onFirstVideoRenderCreate() {
      }

      @Override
      public void onDisplayedRectChanged() {
      }

      @Override
      public void onVideoSizeChanged() {
      }
    });
    renderView.setVisibility(View.VISIBLE);
    addView(renderView);
  }

  /**
   * Properties applied between setNexALFactory and player.init. They include a 40 MiB prefetch
   * buffer (40 * 1024 * 1024 = 41,943,040 bytes) and the user agent from getUserAgent.
   */
  private void configurePlayer() {
    player.setProperty(NexPlayer.NexProperty.CONTINUE_DOWNLOAD_AT_PAUSE, 1);
    player.setProperty(NexPlayer.NexProperty.PREFETCH_BUFFER_SIZE, 40 * 1024 * 1024);
    player.setProperty(NexPlayer.NexProperty.HLS_RUNMODE, 1);
    player.setProperty(NexPlayer.NexProperty.LIVE_VIEW_OPTION, 2);
    player.setProperty(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 1);
    player.setProperty(NexPlayer.NexProperty.USERAGENT_STRING, getUserAgent());
    player.setProperty(NexPlayer.NexProperty.PARTIAL_PREFETCH, 1);
  }

  /**
   * Reads the asset file line by line and adds a newline after each line, so a non-empty result
   * ends with a newline. If opening or reading fails, the exception is logged and whatever text
   * was read up to that point is returned.
   */
  private String getLicense() {
    StringBuilder xmlLicense = new StringBuilder();

    //Read XML type license key
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getResources().getAssets().open("nexplayer_license.xml")))) {
      String line;
      while ((line = reader.readLine()) != null) {
        xmlLicense.append(line);
        xmlLicense.append("\n");
      }
    } catch (IOException e) {
      Timber.e(e);
    }

    return xmlLicense.toString();

  }

  /**
   * The returned text contains the header name itself. For example, a device on Android 10 yields
   * a string that starts with "User-Agent: Android 10 (", followed by the manufacturer, the model
   * and a fixed app label.
   */
  private String getUserAgent() {
    //User Agent: Android OS version (manufacturer; model; app name and version)
    String userAgent = String.format("User-Agent: Android %s (%s; %s; SKY KIDS %s)", android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.MODEL, "6.5 (1)");
    return userAgent;
  }

  public void setConvivaService(ConvivaSessionManager convivaService) {
    this.convivaService = convivaService;
  }

  @Override
  public int getVideoDuration() {
    // Stays 0 until the first closed-to-stopped state change stores contentInfo.
    return (contentInfo != null) ? contentInfo.mMediaDuration : 0;
  }

  @Override
  public String getPlayerVersion() {
    String strVersion = "";
    strVersion += player.getVersion(0);
    strVersion += ".";
    strVersion += player.getVersion(1);
    strVersion += ".";
    strVersion += player.getVersion(2);
    strVersion += ".";
    strVersion += player.getVersion(3);
    return strVersion;
  }

  /**
   * Raises the engine log level only when enable is true; false leaves the engine's level as it
   * is.
   */
  private void setMaxLogging(boolean enable) {
    if (enable) {
      player.setProperty(NexPlayer.NexProperty.LOG_LEVEL, 11);
    }
  }

  @Override
  public void release() {
    // stop and close are called only when the engine is past the closed state. The engine, the
    // factory and the renderer are released in every case, in that order.
    if (player.getState() > NexPlayer.NEXPLAYER_STATE_CLOSED) {
      player.stop();//stop the player
      player.close();//close files/streams
    }
    player.release();
    alFactory.release();
    renderView.releaseRenderer();
  }

  @Override
  public void open2(String uri) {
    // Rejects both null and empty strings, since TextUtils.isEmpty is true for either.
    if (TextUtils.isEmpty(uri)) {
      throw new IllegalArgumentException("uri cannot be null");
    }
    // Only logs a warning; the open goes ahead whatever state the engine is in.
    if (player.getState() != NexPlayer.NEXPLAYER_STATE_CLOSED) {
      Timber.w("NexPlayer should be closed before we can open a new stream");
    }
    // The analytics manager is attached to the engine before open is issued.
    if (convivaService != null) {
      convivaService.attachPlayer(player);
    }
    player.open(uri, null, null, 1, 0);
    // Both buffering durations are set to 8000 after open has been issued.
    player.setProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION, 8000);
    player.setProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION, 8000);
  }

  @Override
  public void start(int playTime) {
    // Makes the renderer visible again after stop set it to INVISIBLE.
    renderView.setVisibility(View.VISIBLE);
    player.start(playTime);
    if (playerListener != null) {
      // onStarted is posted as soon as start is issued, not when the engine reports play;
      // onPlaying arrives separately through onStateChanged.
      handler.post(() -> playerListener.onStarted());
    }
  }

  /**
   * Stops the player and hides the render view.
   */
  @Override
  public void stop() {
    // The state check only logs; stop is issued in any state.
    if (player.getState() != NexPlayer.NEXPLAYER_STATE_PAUSE &&
        player.getState() != NexPlayer.NEXPLAYER_STATE_PLAY) {
      Timber.w("NexPlayer should be playing/paused before we can stop the stream");
    }
    player.stop();
    renderView.setVisibility(View.INVISIBLE);
  }

  /**
   * Closes the current stream.
   */
  @Override
  public void close() {
    // The state check only logs; close is issued in any state.
    if (player.getState() != NexPlayer.NEXPLAYER_STATE_STOP) {
      Timber.w("NexPlayer should be stopped before we can close the stream");
    }
    player.close();
  }

  @Override
  public void pause() {
    player.pause();
  }

  @Override
  public boolean resume() {
    // Returns true only when the engine's resume returns 0.
    return player.resume() == 0;
  }

  @Override
  public void reportPosition(int seekFrom) {
    // Does nothing if setConvivaService was never called with a non-null service.
    if (convivaService != null) {
      convivaService.setSeekStart(seekFrom);
    }
  }

  @Override
  public void endSession() {
    // Does nothing if setConvivaService was never called with a non-null service.
    if (convivaService != null) {
      convivaService.setSeekEnd();
    }
  }

  @Override
  public void seekTo(int msec) {
    // only one seek at a time; a request made meanwhile is kept and run once the current one completes
    if (!seekPending) {
      // seekPending is set only when the engine accepts the seek; a rejected seek changes no state
      // and reports nothing to the listener.
      if (player.seek(msec) == 0) {
        seekPending = true;
      }
    } else {
      pendingSeekPosition = msec;
    }
  }

  @Override
  public void onAsyncCmdComplete(NexPlayer nexPlayer, int cmd,
                                 int nResult, int nParam, int hParam) {
    // A non-zero result for any command is sent to onError, and processing carries on, so a failed
    // seek still clears seekPending below.
    if (nResult != 0) {
      Timber.d("onAsyncCmdComplete Start Fail : %s", nResult);
      NexPlayer.NexErrorCode errorCode = NexPlayer.NexErrorCode.fromIntegerValue(nResult);
      onError(nexPlayer, errorCode);
    }
    // 11: seek command
    if (cmd == 11) {
      seekPending = false;
      // A queued seek is issued in place of reporting completion, so a burst of seeks ends in a
      // single onSeekComplete. For example, seek to 5000, then ask for 9000 while the first is
      // pending: the 5000 completion issues 9000, and only the 9000 completion posts
      // onSeekComplete.
      if (pendingSeekPosition != -1) {
        int msec = pendingSeekPosition;
        // Cleared before calling seekTo. With seekPending already false, the queued position goes
        // to the engine instead of being queued again.
        pendingSeekPosition = -1;
        seekTo(msec);
      } else {
        handler.post(() -> {
          if (playerListener != null) {
            playerListener.onSeekComplete();
          }
        });
      }
    }
  }

  @Override
  public void onEndOfContent(NexPlayer nexPlayer) {
    if (playerListener != null) {
      // The listener is captured when the task is created, so this event goes to the listener set
      // at the time of the callback, even if setPlayerListener changes it before the task runs.
      handler.post(EndOfContentTask.create(playerListener));
    }
  }

  @Override
  public void onBuffering(NexPlayer nexPlayer, int percent) {
    Timber.v("onBuffering %d%%", percent);
  }

  @Override
  public void onBufferingBegin(NexPlayer nexPlayer) {
    Timber.v("onBufferingBegin");
    if (playerListener != null) {
      // The task keeps the listener that was current when it was posted.
      handler.post(BufferingStartTask.create(playerListener));
    }
  }

  @Override
  public void onBufferingEnd(NexPlayer nexPlayer) {
    Timber.v("onBufferingEnd");
    if (playerListener != null) {
      handler.post(BufferingEndTask.create(playerListener));
    }
  }

  @Override
  public void onTime(NexPlayer p, final int time) {
    // Read on the engine's callback thread before posting, then added to the current time to give
    // the buffered position. For example, time 12000 with a value of 3000 reports 15000.
    final int timePosition = p.getBufferInfo(1, 7);
    // Progress, buffered position and buffer info are all dropped while a seek is running.
    if (!seekPending) {
      handler.post(() -> {
        if (playerListener != null) {
          playerListener.onProgress(time, getVideoDuration());
          playerListener.onBufferedPositionChanged(timePosition + time);
          playerListener.onBufferInfo(BufferInfo.builder()
              .setPosition(time)
              .build());
        }
      });
    }
    Timber.d(String.valueOf(player.getState()));
  }

  @Override
  public void onProgramTime(NexPlayer nexPlayer, String strTag, int nOffset) {
    Timber.d("onProgramTime called strTag = %s offset = %s", strTag, nOffset);
  }

  @Override
  public void onError(final NexPlayer nexPlayer, final NexPlayer.NexErrorCode code) {
    Timber.d("onError: 0x%s (%s/%s)", Integer.toHexString(code.getIntegerCode()), code.getCategory(), code.name());
    handler.post(() -> {
      if (player.getState() == NexPlayer.NEXPLAYER_STATE_PLAY) {
        player.pause();
      }
      if (playerListener != null) {
        playerListener.onError(code);
      }
    });
  }

  @Override
  public void onSignalStatusChanged(NexPlayer nexPlayer, int before, int after) {
    Timber.d("onSignalStatusChanged called before: %s, after : %s", before, after);
    // A value of 1 is reported as onSignalUnstable and 2 as onSignalStopped; 0 is only logged, and
    // any other value is ignored.
    if (after == 0) {
      Timber.d("normal state");
    } else if (after == 1) {
      handler.post(() -> {
        if (playerListener != null) {
          playerListener.onSignalUnstable();
        }
      });
    } else if (after == 2) {
      handler.post(() -> {
        if (playerListener != null) {
          playerListener.onSignalStopped();
        }
      });
    }
  }

  @Override
  public void onStateChanged(NexPlayer nexPlayer, final int before, final int after) {
    Timber.d("onStateChanged called (%s->%s)", stateName(before), stateName(after));
    // The switch runs on the handler thread, so contentInfo and seekPending are written from that
    // thread.
    handler.post(() -> {
      switch (after) {
        case NexPlayer.NEXPLAYER_STATE_CLOSED:
          if (playerListener != null) {
            playerListener.onClosed();
          }
          break;
        case NexPlayer.NEXPLAYER_STATE_STOP:
          // Reaching the stop state clears the in-flight seek flag; pendingSeekPosition is left as
          // it is.
          seekPending = false;
          if (playerListener != null) {
            // closed -> stopped means a stream has just been opened
            if (before == NexPlayer.NEXPLAYER_STATE_CLOSED) {
              // contentInfo is refreshed only on this transition and only when a listener is set;
              // getVideoDuration and getStreamInfo read the stored value.
              contentInfo = player.getContentInfo();
              playerListener.onOpened(contentInfo.mMediaDuration);
            } else {
              playerListener.onStopped();
            }
          }
          break;
        case NexPlayer.NEXPLAYER_STATE_PLAY:
          if (playerListener != null) {
            playerListener.onPlaying();
          }
          break;
        case NexPlayer.NEXPLAYER_STATE_PAUSE:
          if (playerListener != null) {
            playerListener.onPaused();
          }
          break;
        default:
          break;
      }
    });
  }

  @Override
  public VideoInfo getStreamInfo() {
    // Duration, bitrate and size come from the contentInfo stored at open, while the bitrate list
    // comes from a fresh getContentInfo call.
    return new VariantInfo(contentInfo.mMediaDuration, contentInfo.mVideoBitRate,
        new Size(contentInfo.mVideoWidth, contentInfo.mVideoHeight),
        getSupportedBitratesFromContent());
  }

  /**
   * Collects the bandwidth of each track in the stream whose ID matches the current video stream,
   * stopping at the first match, and returns the values sorted in ascending order. With no
   * matching stream the list is empty. Tracks of 800000, 300000 and 1500000 give [300000, 800000,
   * 1500000].
   */
  private List<Integer> getSupportedBitratesFromContent() {
    List<Integer> bitrates = new ArrayList<>();
    int selectedStream = player.getContentInfo().mCurrVideoStreamID;
    for (NexStreamInformation stream : player.getContentInfo().mArrStreamInformation) {
      if (stream.mID == selectedStream) {
        for (NexTrackInformation track : stream.mArrTrackInformation) {
          bitrates.add(track.mBandWidth);
        }
        break;
      }
    }
    Collections.sort(bitrates);
    return bitrates;
  }

  /**
   * Maps state codes 0 to 5 to names for the log; any other code gives "ERROR".
   */
  private static String stateName(int state) {
    switch (state) {
      case 0:
        return "NEXPLAYER_STATE_NONE";
      case 1:
        return "NEXPLAYER_STATE_CLOSED";
      case 2:
        return "NEXPLAYER_STATE_STOP";
      case 3:
        return "NEXPLAYER_STATE_PLAY";
      case 4:
        return "NEXPLAYER_STATE_PAUSE";
      case 5:
        return "NEXPLAYER_STATE_PLAYxN";
    }
    return "ERROR";
  }

  /**
   * Like the two timeout handlers that follow, this stops the engine only when it is playing; in
   * any other state it only logs.
   */
  @Override
  public void onRTSPCommandTimeOut(NexPlayer player) {
    Timber.v("onRTSPCommandTimeOut");

    if (player.getState() == NexPlayer.NEXPLAYER_STATE_PLAY)
      player.stop();
  }

  @Override
  public void onPauseSupervisionTimeOut(NexPlayer player) {
    Timber.v("onPauseSupervisionTimeOut");

    if (player.getState() == NexPlayer.NEXPLAYER_STATE_PLAY)
      player.stop();
  }

  @Override
  public void onDataInactivityTimeOut(NexPlayer player) {
    Timber.v("onDataInactivityTimeOut");

    if (player.getState() == NexPlayer.NEXPLAYER_STATE_PLAY)
      player.stop();
  }

  /**
   * The engine callbacks from here to onTimeshift only write a verbose log line.
   */
  @Override
  public void onStartVideoTask(NexPlayer player) {
    Timber.v("onStartVideoTask called");
  }

  @Override
  public void onStartAudioTask(NexPlayer player) {

    Timber.v("onStartAudioTask called");
  }

  @Override
  public void onDateRangeData(NexPlayer player, NexDateRangeData[] dateRangeData) {

    Timber.v("onDateRangeData():");
  }

  @Override
  public void onSessionData(NexPlayer player, NexSessionData[] sessionData) {

    Timber.v("onSessionData():");
  }

  @Override
  public void onAudioRenderPrepared(NexPlayer player) {

    Timber.v("onAudioRenderPrepared called");
  }

  @Override
  public void onVideoRenderPrepared(NexPlayer player) {
    Timber.v("onVideoRenderPrepared():");
  }

  @Override
  public void onAudioRenderCreate(NexPlayer player, int samplingRate, int channelConfig) {
    Timber.v("onAudioRenderCreate called (SamplingRate:%s ChannelNum :%s", samplingRate, channelConfig);
  }

  @Override
  public void onAudioRenderDelete(NexPlayer player) {

    Timber.v("audioTrack.release() Done");
  }

  @Override
  public void onRecordingErr(NexPlayer player, int errorCode) {

    Timber.v("onRecordingErr called %s", errorCode);
  }

  @Override
  public void onRecordingEnd(NexPlayer player, int timeMS) {
    Timber.v("onRecordingEnd called %s", timeMS);
  }

  @Override
  public void onRecording(NexPlayer player, int recordedTimeMS,
                          int recordedSizeKB) {
    Timber.v("onRecording called Duration: %s, Size: %s", recordedTimeMS, recordedSizeKB);
  }

  @Override
  public void onTimeshiftErr(NexPlayer player, int errorCode) {

    Timber.v("onTimeshiftErr called %s", errorCode);
  }

  @Override
  public void onTimeshift(NexPlayer player, int timeMS, int remaindSizeKB) {

    Timber.v("onTimeshift called curTime: %s, totalTime: %s", timeMS, remaindSizeKB);
  }

  /**
   * Can be replaced at any time. Lambdas already posted read this field when they run, while the
   * buffering and end-of-content tasks keep the listener they captured when posted.
   */
  @Override
  public void setPlayerListener(PlayerListener playerListener) {
    this.playerListener = playerListener;
  }

  /**
   * Scale requests are ignored.
   */
  @Override
  public void setVideoScale(float scale) {
  }

  @Override
  public String getPlayerName() {
    return "NEXPLAYER_JAVA";
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
  }

  @Override
  public String onModifyHttpRequest(NexPlayer nexPlayer, int i, Object o) {
    return null;
  }

  /**
   * The engine's video render hooks below are left empty.
   */
  @Override
  public void onVideoRenderCreate(NexPlayer nexPlayer, int i, int i1, Object o) {
  }

  @Override
  public void onVideoRenderRender(NexPlayer nexPlayer) {
  }

  @Override
  public void onVideoRenderDelete(NexPlayer nexPlayer) {
  }

  @Override
  public void onVideoRenderCapture(NexPlayer nexPlayer, int i, int i1, int i2, Object o) {
  }

  /**
   * The downloader, timing, HTTP, text and metadata callbacks from here to the end only log.
   */
  @Override
  public void onDownloaderError(NexPlayer nexPlayer, int i, int i1) {
    Timber.v("onDownloaderError():");
  }

  @Override
  public void onDownloaderAsyncCmdComplete(NexPlayer nexPlayer, int i, int i1, int i2) {
    Timber.v("onDownloaderAsyncCmdComplete():");
  }

  @Override
  public void onDownloaderEventBegin(NexPlayer nexPlayer, int i, int i1) {
    Timber.v("onDownloaderEventBegin():");
  }

  @Override
  public void onDownloaderEventProgress(NexPlayer nexPlayer, int i, int i1, long l, long l1) {
    Timber.v("onDownloaderEventProgress():");
  }

  @Override
  public void onDownloaderEventComplete(NexPlayer nexPlayer, int i) {
    Timber.v("onDownloaderEventComplete():");
  }

  @Override
  public void onDownloaderEventState(NexPlayer nexPlayer, int i, int i1) {
    Timber.v("onDownloaderEventState():");
  }

  @Override
  public void onPictureTimingInfo(NexPlayer nexPlayer, NexPictureTimingInfo[] nexPictureTimingInfos) {
    Timber.v("onPictureTimingInfo():");
  }

  @Override
  public void onHTTPResponse(NexPlayer nexPlayer, String s) {
    Timber.v("onHTTPResponse():");
  }

  @Override
  public void onHTTPRequest(NexPlayer nexPlayer, String s) {
    Timber.v("onHTTPRequest():");
  }

  @Override
  public void onTextRenderInit(NexPlayer nexPlayer, int i) {
    Timber.v("onTextRenderInit() returned:");
  }

  @Override
  public void onTextRenderRender(NexPlayer nexPlayer, int i, NexClosedCaption nexClosedCaption) {
    Timber.v("onTextRenderRender() returned:");
  }

  @Override
  public void onTimedMetaRenderRender(NexPlayer nexPlayer, NexID3TagInformation nexID3TagInformation) {
    Timber.v("onTimedMetaRenderRender():");
  }

  @Override
  public void onStatusReport(NexPlayer nexPlayer, int i, int i1) {
    Timber.v("onStatusReport():");
  }
}
