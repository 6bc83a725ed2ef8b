/*
 * Holds an image-save outcome, a success flag and an Error value, fixed at construction.
 */
package com.welravel.service.play.model;

public class SaveImageResponse {

    private final boolean success;
    private final Error error;

    public SaveImageResponse(boolean success, Error error) {
        this.success = success;
        this.error = error;
    }
}
