/*
 * Unchecked exception raised for download, hash-check and unzip failures, with an optional
 * underlying cause.
 */
package com.welravel.service.play.exception;

public class PlayDownloadException extends RuntimeException {

    public PlayDownloadException(String detailMessage) {
        super(detailMessage);
    }

    public PlayDownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
