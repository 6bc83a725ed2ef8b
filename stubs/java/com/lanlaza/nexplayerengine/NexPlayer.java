/*
 * Stand-in for the NexPlayer video engine (a vendor SDK with native code, not served). It renders
 * nothing: open() reads nothing and takes the content as a 10-minute 1280x720 stream (a URL
 * ending in "live" is a live stream with a one-hour seekable window); start() moves the position
 * on a clock (every 500 ms of the thread that made the player) and reports it through onTime,
 * with the engine's state changes, command completions and end of content going to its listener.
 * Errors: a URL that is not http(s) or file fails to open with ERROR_MEDIA_NOT_FOUND as the open
 * command's result.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Each command checks the state at once and returns -1 if it does not fit (open needs CLOSED,
 * start needs STOP, pause PLAY, resume PAUSE, seek and stop PLAY or PAUSE); otherwise it returns 0
 * and posts its effect to the handler that init creates, so init must come first, and the state
 * change and onAsyncCmdComplete arrive later on that looper. Until open's posted work has run, the
 * state is still CLOSED, so a start issued before then returns -1, and a failed open leaves the
 * state CLOSED. Posted work runs only while a listener is set; otherwise it is dropped. The tick
 * runnable moves the position and reposts itself only while the state is PLAY, and pause, stop and
 * close remove it. seek clamps the position to getSeekableRangeInfo before its completion is
 * posted, and close changes the state and notifies the listener at once, not through the handler.
 */
public class NexPlayer {
    public static final int NEXPLAYER_STATE_NONE = 0;
    public static final int NEXPLAYER_STATE_CLOSED = 1;
    public static final int NEXPLAYER_STATE_STOP = 2;
    public static final int NEXPLAYER_STATE_PLAY = 3;
    public static final int NEXPLAYER_STATE_PAUSE = 4;

    static final int CMD_OPEN = 1;
    static final int CMD_START = 5;
    static final int CMD_STOP = 8;
    static final int CMD_PAUSE = 9;
    static final int CMD_RESUME = 10;
    static final int CMD_SEEK = 11;
    static final int TICK_MILLIS = 500;
    static final int VOD_DURATION = 600_000;
    static final int LIVE_WINDOW = 3_600_000;

    public enum NexErrorCategory {
        GENERAL, PROTOCOL, CONTENT_ERROR, NOT_SUPPORT
    }

    public enum NexErrorCode {
        NONE(0, NexErrorCategory.GENERAL),
        PLAYER_ERROR_INIT(0x30, NexErrorCategory.GENERAL),
        DATA_INACTIVITY_TIMEOUT(0x15, NexErrorCategory.GENERAL),
        SOURCE_OPEN_TIMEOUT(0x16, NexErrorCategory.GENERAL),
        ERROR_MEDIA_NOT_FOUND(0x1a, NexErrorCategory.GENERAL),
        ERROR_NETWORK_PROTOCOL(0x1b, NexErrorCategory.GENERAL),
        ERROR_INVALID_SERVER_STATUSCODE(0x1c, NexErrorCategory.GENERAL),
        CODEC_DECODING_ERROR(0x24, NexErrorCategory.GENERAL),
        NOT_SUPPORT_MEDIA(0x40, NexErrorCategory.NOT_SUPPORT),
        NOT_SUPPORT_AUDIO_CODEC(0x41, NexErrorCategory.NOT_SUPPORT),
        NOT_SUPPORT_VIDEO_CODEC(0x42, NexErrorCategory.NOT_SUPPORT),
        NOT_SUPPORT_VIDEO_RESOLUTION(0x43, NexErrorCategory.NOT_SUPPORT);

        private final int code;
        private final NexErrorCategory category;

        NexErrorCode(int code, NexErrorCategory category) {
            this.code = code;
            this.category = category;
        }

        public int getIntegerCode() {
            return code;
        }

        public NexErrorCategory getCategory() {
            return category;
        }

        public static NexErrorCode fromIntegerValue(int code) {
            for (NexErrorCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return null;
        }
    }

    public enum NexProperty {
        DATA_INACTIVITY_TIMEOUT, SOURCE_OPEN_TIMEOUT, TIMESTAMP_DIFFERENCE_VDISP_WAIT, SEGMENT_TS_RELIABLE, PREFER_AV,
        START_WITH_AV, CONTINUE_DOWNLOAD_AT_PAUSE, PREFETCH_BUFFER_SIZE, INITIAL_BUFFERING_DURATION,
        RE_BUFFERING_DURATION, USERAGENT_STRING, START_NEARESTBW, TIMED_ID3_META_KEY, LIVE_VIEW_OPTION, HLS_RUNMODE,
        ENABLE_TRACKDOWN, SUPPORT_EYE_PLEASER, PARTIAL_PREFETCH, LOG_LEVEL
    }

    public interface IListener {
        void onEndOfContent(NexPlayer mp);
        void onStartVideoTask(NexPlayer mp);
        void onStartAudioTask(NexPlayer mp);
        void onTime(NexPlayer mp, int millisec);
        void onError(NexPlayer mp, NexErrorCode errorCode);
        void onSignalStatusChanged(NexPlayer mp, int pre, int now);
        void onStateChanged(NexPlayer mp, int pre, int now);
        void onRecordingErr(NexPlayer mp, int err);
        void onRecordingEnd(NexPlayer mp, int success);
        void onRecording(NexPlayer mp, int recordingTime, int fileSize);
        void onTimeshiftErr(NexPlayer mp, int err);
        void onTimeshift(NexPlayer mp, int currentTime, int totalTime);
        void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
        void onRTSPCommandTimeOut(NexPlayer mp);
        void onPauseSupervisionTimeOut(NexPlayer mp);
        void onDataInactivityTimeOut(NexPlayer mp);
        void onBufferingBegin(NexPlayer mp);
        void onBufferingEnd(NexPlayer mp);
        void onBuffering(NexPlayer mp, int progressInPercent);
        void onAudioRenderPrepared(NexPlayer mp);
        void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum);
        void onAudioRenderDelete(NexPlayer mp);
        void onTextRenderInit(NexPlayer mp, int classIndex);
        void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo);
        void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta);
        void onStatusReport(NexPlayer mp, int msg, int param1);
        void onDownloaderError(NexPlayer mp, int msg, int param1);
        void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2);
        void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
        void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4);
        void onDownloaderEventComplete(NexPlayer mp, int param1);
        void onDownloaderEventState(NexPlayer mp, int param1, int param2);
        void onSessionData(NexPlayer mp, NexSessionData[] data);
        void onDateRangeData(NexPlayer mp, NexDateRangeData[] data);
        void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] info);
        void onHTTPResponse(NexPlayer mp, String response);
        void onHTTPRequest(NexPlayer mp, String request);
        String onModifyHttpRequest(NexPlayer mp, int param1, Object param2);
        void onProgramTime(NexPlayer mp, String strTag, int offset);
    }

    public interface IVideoRendererListener {
        void onVideoRenderPrepared(NexPlayer mp);
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap);
    }

    public interface IReleaseListener {
        void onPlayerRelease(NexPlayer mp);
    }

    private Handler clock;
    private IListener listener;
    private IVideoRendererListener videoRendererListener;
    private final List<IReleaseListener> releaseListeners = new ArrayList<>();
    private final Map<NexProperty, Object> properties = new EnumMap<>(NexProperty.class);
    private boolean initialised;
    private int state = NEXPLAYER_STATE_NONE;
    private String url;
    private boolean live;
    private int position;
    private int duration;
    private float volume = 1f;
    private NexContentInformation contentInfo;
    private final Runnable tick = this::tick;

    public boolean init(Context context, int logLevel) {
        clock = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        initialised = true;
        state = NEXPLAYER_STATE_CLOSED;
        return true;
    }

    public boolean isInitialized() {
        return initialised;
    }

    public void release() {
        close();
        if (clock != null) {
            clock.removeCallbacksAndMessages(null); // a released engine reports nothing more
        }
        initialised = false;
        state = NEXPLAYER_STATE_NONE;
        for (IReleaseListener l : new ArrayList<>(releaseListeners)) {
            l.onPlayerRelease(this);
        }
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setVideoRendererListener(IVideoRendererListener listener) {
        this.videoRendererListener = listener;
    }

    public void addReleaseListener(IReleaseListener listener) {
        releaseListeners.add(listener);
    }

    public void setNexALFactory(NexALFactory factory) {
    }

    public int setLicenseBuffer(String licence) {
        return 0;
    }

    public int setNetAddrTable(NexNetAddrTable table, int flags) {
        return 0;
    }

    public int setProperty(NexProperty property, int value) {
        properties.put(property, value);
        return 0;
    }

    public int setProperty(NexProperty property, String value) {
        properties.put(property, value);
        return 0;
    }

    public int setProperties(int property, int value) {
        return 0;
    }

    public int setProperties(int property, String value) {
        return 0;
    }

    public Object getProperty(NexProperty property) {
        return properties.get(property);
    }

    public int setDebugLogs(int codecLog, int rendererLog, int protocolLog) {
        return 0;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public int setDisplay(SurfaceHolder holder, int surfaceNumber) {
        return 0;
    }

    public int setDisplay(Surface surface) {
        return 0;
    }

    public int setOutputPos(int left, int top, int width, int height) {
        return 0;
    }

    /** The surface render mode (64): the video goes to a surface, where the stand-in draws nothing. */
    public int GetRenderMode() {
        return 64;
    }

    public void GLInit(int width, int height) {
    }

    public void GLDraw(int mode) {
    }

    public int getSARInfo(int[] sar) {
        if (sar != null && sar.length > 1) {
            sar[0] = 1;
            sar[1] = 1;
        }
        return 0;
    }

    public int getVersion(int part) {
        return 1;
    }

    public int setVolume(float volume) {
        this.volume = volume;
        return 0;
    }

    public int getState() {
        return state;
    }

    public int getCurrentPosition() {
        return position;
    }

    public NexContentInformation getContentInfo() {
        return contentInfo;
    }

    /** 1: duration, 3: video width, 4: video height. */
    public int getContentInfoInt(int index) {
        if (contentInfo == null) {
            return 0;
        }
        switch (index) {
            case 1:
                return contentInfo.mMediaDuration;
            case 3:
                return contentInfo.mVideoWidth;
            case 4:
                return contentInfo.mVideoHeight;
            default:
                return 0;
        }
    }

    /** {start, end} of what can be sought. */
    public long[] getSeekableRangeInfo() {
        return live ? new long[]{Math.max(0, position - LIVE_WINDOW), position} : new long[]{0, duration};
    }

    public int getBufferInfo(int streamType, int infoIndex) {
        return Math.min(duration, position + 10_000);
    }

    public int open(String url, String subtitleUrl, String externalPdPath, int transport, int bufferTime) {
        if (state != NEXPLAYER_STATE_CLOSED) {
            return -1;
        }
        this.url = url;
        post(() -> {
            if (url == null || !url.matches("(https?|file)://.+")) {
                listener.onAsyncCmdComplete(this, CMD_OPEN, NexErrorCode.ERROR_MEDIA_NOT_FOUND.getIntegerCode(), 0, 0);
                return;
            }
            live = url.endsWith("live");
            duration = live ? 0 : VOD_DURATION;
            position = live ? LIVE_WINDOW : 0;
            contentInfo = new NexContentInformation();
            contentInfo.mMediaDuration = duration;
            contentInfo.mVideoWidth = 1280;
            contentInfo.mVideoHeight = 720;
            contentInfo.mIsSeekable = 1;
            contentInfo.mIsPausable = 1;
            setState(NEXPLAYER_STATE_STOP);
            if (videoRendererListener != null) {
                videoRendererListener.onVideoRenderPrepared(this);
            }
            listener.onAsyncCmdComplete(this, CMD_OPEN, 0, 0, 0);
        });
        return 0;
    }

    public int start(int millis) {
        if (state != NEXPLAYER_STATE_STOP) {
            return -1;
        }
        post(() -> {
            position = live ? Math.max(millis, position) : Math.max(0, Math.min(millis, duration));
            setState(NEXPLAYER_STATE_PLAY);
            listener.onAsyncCmdComplete(this, CMD_START, 0, 0, 0);
            if (videoRendererListener != null) {
                videoRendererListener.onVideoRenderCreate(this, 1280, 720, null);
            }
            scheduleTick();
        });
        return 0;
    }

    public int pause() {
        if (state != NEXPLAYER_STATE_PLAY) {
            return -1;
        }
        clock.removeCallbacks(tick);
        post(() -> {
            setState(NEXPLAYER_STATE_PAUSE);
            listener.onAsyncCmdComplete(this, CMD_PAUSE, 0, 0, 0);
        });
        return 0;
    }

    public int resume() {
        if (state != NEXPLAYER_STATE_PAUSE) {
            return -1;
        }
        post(() -> {
            setState(NEXPLAYER_STATE_PLAY);
            listener.onAsyncCmdComplete(this, CMD_RESUME, 0, 0, 0);
            scheduleTick();
        });
        return 0;
    }

    public int seek(int millis) {
        return seek(millis, false);
    }

    public int seek(int millis, boolean exact) {
        if (state != NEXPLAYER_STATE_PLAY && state != NEXPLAYER_STATE_PAUSE) {
            return -1;
        }
        long[] range = getSeekableRangeInfo();
        position = (int) Math.max(range[0], Math.min(millis, range[1]));
        post(() -> listener.onAsyncCmdComplete(this, CMD_SEEK, 0, position, 0));
        return 0;
    }

    public int stop() {
        if (state != NEXPLAYER_STATE_PLAY && state != NEXPLAYER_STATE_PAUSE) {
            return -1;
        }
        clock.removeCallbacks(tick);
        post(() -> {
            setState(NEXPLAYER_STATE_STOP);
            listener.onAsyncCmdComplete(this, CMD_STOP, 0, 0, 0);
        });
        return 0;
    }

    public int close() {
        if (clock != null) {
            clock.removeCallbacks(tick);
        }
        if (state == NEXPLAYER_STATE_STOP || state == NEXPLAYER_STATE_PLAY || state == NEXPLAYER_STATE_PAUSE) {
            int previous = state;
            state = NEXPLAYER_STATE_CLOSED;
            contentInfo = null;
            if (listener != null) {
                listener.onStateChanged(this, previous, NEXPLAYER_STATE_CLOSED);
            }
        }
        return 0;
    }

    private void scheduleTick() {
        clock.removeCallbacks(tick);
        clock.postDelayed(tick, TICK_MILLIS);
    }

    private void tick() {
        if (state != NEXPLAYER_STATE_PLAY) {
            return;
        }
        position += TICK_MILLIS;
        if (!live && position >= duration) {
            position = duration;
            listener.onTime(this, position);
            setState(NEXPLAYER_STATE_STOP);
            listener.onEndOfContent(this);
            return;
        }
        listener.onTime(this, position);
        scheduleTick();
    }

    private void setState(int newState) {
        int previous = state;
        state = newState;
        listener.onStateChanged(this, previous, newState);
    }

    private void post(Runnable r) {
        clock.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }
}
