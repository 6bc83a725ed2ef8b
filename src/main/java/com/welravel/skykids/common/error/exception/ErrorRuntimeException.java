/*
 * Unchecked, non-final exception built from a message alone, with no cause.
 */
package com.welravel.skykids.common.error.exception;

public class ErrorRuntimeException extends RuntimeException {

    public ErrorRuntimeException(String message) {
        super(message);
    }
}
