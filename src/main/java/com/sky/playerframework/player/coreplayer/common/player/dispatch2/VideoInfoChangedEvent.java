/*
 * Wraps a change of video information as a per-listener callback. The VideoInfo and its
 * PlaybackParams are captured together at construction and delivered in a single call. Every
 * PlayerListener reached by one instance therefore gets the same pair of objects.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Passes the video info and its playback params together through onVideoInfoChanged, so both
 * arrive in one call; any object that is not a PlayerListener is ignored.
 */
public class VideoInfoChangedEvent implements ListenerCallback {

    public VideoInfoChangedEvent(VideoInfo videoInfo, PlaybackParams params) {
        this.videoInfo = videoInfo;
        this.playbackParams = params;
    }

    private VideoInfo videoInfo;
    private PlaybackParams playbackParams;

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onVideoInfoChanged(videoInfo, playbackParams);

        }
    }
}
