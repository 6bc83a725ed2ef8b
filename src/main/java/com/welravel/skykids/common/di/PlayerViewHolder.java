/*
 * Creates one player view and attaches the given session manager to it. That single object is
 * exposed both as an Android View for layouts and as the VideoPlayer for playback control.
 */
package com.welravel.skykids.common.di;

import android.content.Context;
import android.view.View;

import com.welravel.skykids.analytics.ConvivaSessionManager;
import com.welravel.skykids.player.nexplayer.NexPlayerView;
import com.welravel.skykids.player.nexplayer.VideoPlayer;

public class PlayerViewHolder {

    private final NexPlayerView player;

    public PlayerViewHolder(Context context, ConvivaSessionManager convivaSessionManager) {
        player = new NexPlayerView(context);
        player.setConvivaService(convivaSessionManager);
    }

    public View getView() {
        return player;
    }

    public VideoPlayer getPlayer() {
        return player;
    }

}
