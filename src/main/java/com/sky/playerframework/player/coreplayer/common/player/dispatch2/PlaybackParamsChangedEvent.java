/*
 * Wraps a change of playback parameters as a per-listener callback, keeping the old and new
 * PlaybackParams as given. The constructor's from and to become previous and current, so swapping
 * them at construction would reverse what every listener sees.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Passes the previous and current params, in that order, through onPlaybackParamsChanged; any
 * object that is not a PlayerListener is ignored.
 */
public class PlaybackParamsChangedEvent implements ListenerCallback {

    public PlaybackParamsChangedEvent(PlaybackParams from, PlaybackParams to) {
        this.previous = from;
        this.current = to;
    }

    private PlaybackParams previous, current;

    @Override
    public void accept(Object input) {

        if (input instanceof PlayerListener) {

            PlayerListener l = (PlayerListener) input;

            l.onPlaybackParamsChanged(previous, current);
        }
    }
}
