package com.sky.playerframework.player.coreplayer.api.drm;

public interface SecureSessionListener
{
    /**
     * Invoked when the session has been successfully opened.
     */
    void onSessionOpened();

    /**
     * Session errors arrive either as a DrmErrorCode or a SecureSessionError, each with its vendor
     * code.
     */
    void onSessionError(final DrmErrorCode errorCode, final int vendorErrorCode);
    void onSecureSessionError(final SecureSessionError errorCode, final int vendorErrorCode);
    void onSessionWarning(final DrmErrorCode errorCode, final int vendorErrorCode);

    void onSessionMessage(final String message);

    /**
     * Invoked when the session has been closed.
     */
    void onSessionClosed(String reason);
}
