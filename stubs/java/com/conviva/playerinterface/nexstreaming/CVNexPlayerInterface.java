/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): reads the engine's state once a second and reports it to the session's player state manager.
 */
package com.conviva.playerinterface.nexstreaming;

import android.os.Handler;
import android.os.Looper;
import com.conviva.api.player.PlayerStateManager;
import com.lanlaza.nexplayerengine.NexPlayer;

public class CVNexPlayerInterface {
    private final PlayerStateManager manager;
    private NexPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                switch (player.getState()) {
                    case NexPlayer.NEXPLAYER_STATE_PLAY:
                        manager.setPlayerState("PLAYING");
                        break;
                    case NexPlayer.NEXPLAYER_STATE_PAUSE:
                        manager.setPlayerState("PAUSED");
                        break;
                    default:
                        manager.setPlayerState("STOPPED");
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CVNexPlayerInterface(PlayerStateManager manager, NexPlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("no player");
        }
        this.manager = manager;
        this.player = player;
        handler.post(poll);
    }

    public void cleanup() {
        player = null;
        handler.removeCallbacks(poll);
    }
}
