/*
 * Provides a FrameLayout that satisfies the player, listener, screen and subtitle-appearance
 * interfaces without keeping any state, so a subclass can override only the callbacks it needs.
 * Every void method has an empty body. Every query returns a fixed value: zero for sizes,
 * positions and durations, false for muted and keep-screen-on, null for names, config and
 * sub-interfaces, and a newly built empty list or ScreenMode where a collection or object is
 * expected. The one exception is isPlaying, which reports true. Listener registration stores
 * nothing, so nothing registered on this class is ever called back.
 */
package com.sky.playerframework.player.coreplayer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.player.AlternativeStream;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerConfig;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventSource;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerMarker;
import com.sky.playerframework.player.coreplayer.api.player.PlayerScreenInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlayerSubtitleAppearanceInterface;
import com.sky.playerframework.player.coreplayer.api.player.ScreenMode;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

import java.util.ArrayList;
import java.util.List;

/**
 * Does-nothing base for PlayerInterface and the listener interfaces; subclasses override only the
 * callbacks they need.
 */
public class BasePlayerView extends FrameLayout implements PlayerInterface, PlayerListener, PlayerScreenInterface, PlayerSubtitleAppearanceInterface {
    /**
     * Each constructor only forwards to the matching FrameLayout constructor; the attribute-taking
     * forms are the ones Android uses when the view is inflated from an XML layout.
     */
    public BasePlayerView(Context context) {
        super(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void prepare() {

    }

    @Override
    public void play2() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop2() {

    }

    public void release2() {

    }

    public void release() {

    }

    public void reset() {

    }

    @Override
    public void seekTo(long position) {

    }

    public void setPlayerVolume(float level) {

    }

    public void setSubtitleTypefaceFamily(String typefaceFamily) {

    }

    public void setSubtitleTypeface(Typeface typeface) {

    }

    public void setSubtitleTextHeight(float height) {

    }

    public void setSubtitleTextColor(int color) {

    }

    public void setSubtitleBackgroundColor(int color) {

    }

    @Override
    public int getCurrentContentDurationInMilliseconds() {
        // Reports zero for both duration and position, so a progress fraction computed from these
        // values divides by zero unless the caller checks for it.
        return 0;
    }

    @Override
    public long getCurrentPlaybackPositionInMilliseconds() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Returns true unconditionally, unlike isMuted and getKeepPlayerScreenOn, which report
        // false; code that polls this on an un-overridden view sees playback as running.
        return true;
    }

    @Override
    public String getPlayerVersion() {
        // Both name queries return null, so callers that log or compare these strings must handle
        // null.
        return null;
    }

    @Override
    public String getPlayerName() {
        return null;
    }

    @Override
    public PlayerConfig getPlayerConfigInstance() {
        return null;
    }

    public void setKeepPlayerScreenOn(boolean keepOn) {

    }

    public List<AlternativeStream> getAlternativeVideoStreams() {
        // Builds a fresh empty list with capacity zero on every call, so a caller that adds to the
        // returned list does not affect later calls or other callers.
        return new ArrayList<>(0);
    }

    public List<AlternativeStream> getAlternativeAudioStreams() {
        return new ArrayList<>(0);
    }

    @Override
    public List<AlternativeStream> getAlternativeSubtitleStreams() {
        return new ArrayList<>(0);
    }

    @Override
    public void onDrmError(DrmErrorCode drmErrorCode, int errorCode) {

    }

    @Override
    public void onSecureSessionError(SecureSessionError secureSessionError, int errorCode) {

    }

    @Override
    public void onDrmCallback(PlaybackCallback playbackCallback) {

    }

    @Override
    public void onPlaybackError(PlaybackError playerFrameworkError, int errorCode) {

    }

    public void setScreenMode(ScreenMode screenMode) {

    }

    @Override
    public void load(PlaybackParams playbackParams) {

    }

    @Override
    public void onPlaybackParamsChanged(PlaybackParams previousPlaybackParams, PlaybackParams currentPlaybackParams) {

    }

    @Override
    public void onPlaybackEvent(PlaybackEvent playbackEvent) {

    }

    /**
     * The listener is not stored anywhere, so it receives none of the PlayerListener callbacks
     * declared in this class unless a subclass keeps it.
     */
    @Override
    public void addListener(PlayerListener listener) {

    }

    @Override
    public void addEventListener(PlayerEventListener listener) {

    }

    @Override
    public void onVideoInfoChanged(VideoInfo audioVideoInfo, PlaybackParams playbackParams) {

    }

    @Override
    public void onTimedMetadata(TimedMetadata timedMetadata) {

    }

    @Override
    public void onEventData(EventData eventData) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {

    }

    /**
     * Removing is a no-op, matching addListener, which stores nothing.
     */
    @Override
    public void removeListener(PlayerListener listener) {

    }

    @Override
    public void onTagChanged(String tag) {

    }

    @Override
    public void onProgress(int milliseconds) {

    }

    @Override
    public void onSeekComplete(int milliseconds) {

    }

    @Override
    public void onAudioTrackChanged(int trackNo) {

    }

    @Override
    public void onVideoTrackChanged(int trackNo) {

    }

    @Override
    public void onVideoResumed() {

    }

    @Override
    public void onVideoPaused() {

    }

    @Override
    public PlayerEventSource getPlayerScreenInterface() {
        // Both sub-interface getters return null, so callers must null-check before using them.
        return null;
    }

    public PlayerMarker getPlayerSubtitleAppearanceInterface() {
        return null;
    }

    public ScreenMode getScreenMode() {
        // Returns a new ScreenMode on each call rather than one held instance, so setScreenMode
        // has no effect on what this returns.
        return new ScreenMode();
    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public boolean isMuted() {
        return false;
    }

    public boolean getKeepPlayerScreenOn() {
        return false;
    }

    public String getDecodingInfo() {
        return null;
    }

    public int getPlayerHeight() {
        // Height and width both report zero whatever the view's laid-out size is, since neither
        // consults the FrameLayout measurements.
        return 0;
    }

    public int getPlayerWidth() {
        return 0;
    }


}
