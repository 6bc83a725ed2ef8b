/*
 * Emitted by ErrorMapper when the server answers 401, wrapping the original error.
 */
package com.welravel.service.i18npersona.exceptions;

public class UnauthorizedException extends Exception {
    public UnauthorizedException(Throwable cause) {
        super(cause);
    }
}
