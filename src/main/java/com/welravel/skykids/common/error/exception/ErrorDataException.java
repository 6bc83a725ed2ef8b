/*
 * Checked exception created only from a message, without any cause.
 */
package com.welravel.skykids.common.error.exception;

public final class ErrorDataException extends Exception {

    public ErrorDataException(String message) {
        super(message);
    }

}
