/*
 * Stand-in for the Sky player framework's player UI add-on (not in the tree, not served): drives the
 * framework's player view (coreplayer.Player) from the basic controls and back. It starts, pauses,
 * resumes and seeks the player, passes the duration, the position and the play/pause state to the
 * controls, and shows its progress view while the stream opens or buffers (when the config says so).
 */
package com.sky.playerframework.player.addons.playerui.playerpresenter;

import android.view.View;

import com.sky.playerframework.player.addons.config.UiConfig;
import com.sky.playerframework.player.coreplayer.EmptyPlayerListener;
import com.sky.playerframework.player.coreplayer.Player;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;

public class PlayerPresenter extends EmptyPlayerListener implements BasicPlayerControlListener {

    private final Player player;
    private final BasicPlayerControl control;
    private final UiConfig config;
    private View progressView;
    private boolean initialized;
    private boolean playing;

    public PlayerPresenter(Player player, BasicPlayerControl control, UiConfig config) {
        this.player = player;
        this.control = control;
        this.config = config;
        control.setBasicPlayerControlListener(this);
        player.addListener(this);
    }

    /** The view shown while the stream opens or buffers. */
    public void a(View progressView) {
        this.progressView = progressView;
    }

    public void play(PlaybackParams playbackParams) {
        if (!initialized) {
            initialized = player.initialize();
        }
        showProgress(true);
        player.play(playbackParams);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void seekTo(long positionMillis) {
        player.seekTo(positionMillis);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPosition() {
        return player.getCurrentPlaybackPositionInMilliseconds();
    }

    public int getDuration() {
        return player.getCurrentContentDurationInMilliseconds();
    }

    /** Stops playback and lets the player go; the presenter is not used again. */
    public void release() {
        player.removeListener(this);
        control.setBasicPlayerControlListener(null);
        if (initialized) {
            player.shutdown();
            initialized = false;
        }
    }

    @Override
    public void onPositionChanged() {
        if (playing) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void onVideoInfoChanged(VideoInfo videoInfo, PlaybackParams playbackParams) {
        control.setSeekBarMaxValue(videoInfo.getDuration());
    }

    /** The framework's current time update (its notifier sends the position as onSeekComplete). */
    @Override
    public void onSeekComplete(int positionMillis) {
        control.setSeekBarCurrentValue(positionMillis);
    }

    @Override
    public void onPlaybackEvent(PlaybackEvent playbackEvent) {
        switch (playbackEvent) {
            case OPENING:
            case BUFFERING_START:
                showProgress(true);
                break;
            case BUFFERING_END:
                showProgress(false);
                break;
            case PLAYING:
                playing = true;
                showProgress(false);
                control.setPlayButtonInPauseMode();
                break;
            case PAUSED:
            case STOPPED:
            case COMPLETE:
            case CLOSED:
                playing = false;
                showProgress(false);
                control.setPlayButtonInPlayMode();
                break;
            default:
                break;
        }
    }

    private void showProgress(boolean show) {
        if (progressView != null) {
            progressView.setVisibility(show && config.isShowProgress() ? View.VISIBLE : View.GONE);
        }
    }
}
