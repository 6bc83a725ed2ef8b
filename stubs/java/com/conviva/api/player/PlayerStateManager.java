/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): the player state reported for a session: duration, seeks and the state the player interface reads.
 */
package com.conviva.api.player;

import android.util.Log;
import com.conviva.api.ConvivaException;

public class PlayerStateManager {
    private int duration = -1;
    private int seekStart = -1;
    private String playerState = "UNKNOWN";
    private boolean released;

    public void setDuration(int duration) throws ConvivaException {
        check();
        this.duration = duration;
    }

    public void setPlayerSeekStart(int position) throws ConvivaException {
        check();
        seekStart = position;
        Log.i("Conviva", "seekStart " + position);
    }

    public void setPlayerSeekEnd() throws ConvivaException {
        check();
        Log.i("Conviva", "seekEnd from " + seekStart);
        seekStart = -1;
    }

    public void setPlayerState(String state) {
        if (!released && !state.equals(playerState)) {
            playerState = state;
            Log.i("Conviva", "playerState " + state);
        }
    }

    public int getDuration() {
        return duration;
    }

    public void release() {
        released = true;
    }

    private void check() throws ConvivaException {
        if (released) {
            throw new ConvivaException("player state manager released");
        }
    }
}
