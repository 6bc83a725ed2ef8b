/*
 * Unchecked exception with one fixed message saying the player must be initialized before the
 * action.
 */
package com.sky.playerframework.player.coreplayer.common.exception;

public class PlayerNotInitializedException extends RuntimeException {
    public PlayerNotInitializedException() {
        super("Player must be initialized before performing this action!");
    }
}
