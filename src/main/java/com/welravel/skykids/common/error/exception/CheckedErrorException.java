/*
 * Checked exception built from a message alone, with no cause.
 */
package com.welravel.skykids.common.error.exception;

public final class CheckedErrorException extends Exception {

    public CheckedErrorException(String message) {
        super(message);
    }

}
