package com.sky.playerframework.player.coreplayer.api.drm;

public interface SecureSessionListener
{
    /**
     * Invoked when DRM playback has stopped.
     */
    void onDrmPlayStopped();

    /**
     * Session errors arrive either as a DrmErrorCode or a SecureSessionError, each with its vendor
     * code.
     */
    void onDrmPlayError(final DrmErrorCode errorCode, final int vendorErrorCode);
    void onSecureSessionError(final SecureSessionError errorCode, final int vendorErrorCode);
    void onDrmGeneralError(final DrmErrorCode errorCode, final int vendorErrorCode);

    void onDrmPlayStarted(final String url);

    /**
     * Invoked when the playback rating arrives with the app information.
     */
    void onPlaybackRating(String rating);
}
