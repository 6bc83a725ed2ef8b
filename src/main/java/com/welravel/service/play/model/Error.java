/*
 * An immutable code and message pair, set once in the constructor, with no accessor.
 */
package com.welravel.service.play.model;

/**
 * An error answered to a game's script: a code and a message, written out as JSON.
 */
public class Error {

    private final String code;
    private final String message;

    public Error(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
