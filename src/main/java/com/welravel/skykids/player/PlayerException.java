/*
 * Checked Throwable holding the NexPlayer error code given at construction; callers must declare
 * or catch it.
 */
package com.welravel.skykids.player;

import com.lanlaza.nexplayerengine.NexPlayer;

public class PlayerException extends Throwable {
    private final NexPlayer.NexErrorCode errorCode;

    public PlayerException(NexPlayer.NexErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
