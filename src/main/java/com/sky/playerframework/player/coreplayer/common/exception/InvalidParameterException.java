/*
 * Unchecked exception for rejected arguments, thrown by checks such as those in PlayerConfig,
 * VideoSize and the BufferInfo builder.
 */
package com.sky.playerframework.player.coreplayer.common.exception;

public class InvalidParameterException extends RuntimeException {
    public InvalidParameterException() {
        super("Invalid parameters");
    }

    public InvalidParameterException(String msg) {
        super(msg);
    }
}
