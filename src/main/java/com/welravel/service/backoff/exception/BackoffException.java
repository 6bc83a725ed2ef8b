/*
 * IOException raised when a request is refused during backoff. The message shows the start time
 * through Date.toString.
 */
package com.welravel.service.backoff.exception;

import java.io.IOException;
import java.util.Date;

public class BackoffException extends IOException {
    public BackoffException(long backoffStartTime) {
        super(String.format("Client unable to make request during backoff period. Time of backoff: %s", new Date(backoffStartTime).toString()));
    }
}
