package com.sky.playerframework.player.coreplayer.api.drm;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

/**
 * A secure session, which ContentType requires for box streams.
 */
public interface SecureSession
{

    /**
     * Stop DRM playback
     */
    void stopDrmPlayback();

    /**
     * Close the session
     */
    void close();

    /**
     * Start DRM playback with the given parameters
     */
    void startDrmPlayback(PlaybackParams playbackParams);

    /**
     * @return The session's state
     */
    int getState();

    /**
     * Register a listener for secure session events
     */
    void addListener(final SecureSessionListener listener);
}
