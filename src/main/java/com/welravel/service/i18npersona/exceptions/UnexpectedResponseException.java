/*
 * Emitted by ErrorMapper for any unmapped HTTP status, wrapping the original error.
 */
package com.welravel.service.i18npersona.exceptions;

public class UnexpectedResponseException extends Exception {
    public UnexpectedResponseException(Throwable cause) {
        super(cause);
    }
}
