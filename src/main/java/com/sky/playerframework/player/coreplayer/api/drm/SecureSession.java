package com.sky.playerframework.player.coreplayer.api.drm;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

/**
 * A secure session, which ContentType requires for box streams.
 */
public interface SecureSession
{

    /**
     * Open the session
     */
    void open();

    /**
     * Close the session
     */
    void close();

    /**
     * Pass playback parameters to the session
     */
    void setPlaybackParams(PlaybackParams playbackParams);

    /**
     * @return The session's state
     */
    int getState();

    /**
     * Register a listener for secure session events
     */
    void addListener(final SecureSessionListener listener);
}
