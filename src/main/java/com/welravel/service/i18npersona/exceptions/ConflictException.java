/*
 * Emitted by ErrorMapper when the server answers 409, wrapping the original error.
 */
package com.welravel.service.i18npersona.exceptions;

public class ConflictException extends Exception {
    public ConflictException(Throwable cause) {
        super(cause);
    }
}
