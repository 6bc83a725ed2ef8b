/*
 * Unchecked player exception; without a message it reports that a config property was set too late
 * to take effect.
 */
package com.sky.playerframework.player.coreplayer.common.exception;

public class PlayerException extends RuntimeException {

    public PlayerException() {
        super("Player Config Property set too late - will have no effect");
    }

    public PlayerException(String msg) {
        super(msg);
    }

}
