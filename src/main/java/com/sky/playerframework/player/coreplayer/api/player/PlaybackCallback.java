/*
 * Exposes playback and buffer figures through six required getters. The default methods only give
 * them other names, except getLinearPosition, which subtracts one from another.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Playback and buffer statistics the player reports while playing (implemented by
 * {@code common.player.BufferInfo}). Positions are in ms.
 */
public interface PlaybackCallback {
    int getPosition();

    int getBufferStart();

    int getBufferEnd();

    int getBufferLength();

    float getPlayedPercent();

    int getBufferPercent();

    /** The play position, as the player UI reads it. */
    default int getPlayPosition() {
        return getPosition();
    }

    /** The start of the buffered window. */
    default int getBufferedPosition() {
        return getBufferStart();
    }

    default int getBufferingProgress() {
        return getBufferPercent();
    }

    default float getProgress() {
        return getPlayedPercent();
    }

    /** The play position inside the buffered (live) window. */
    default int getLinearPosition() {
        // For example, position 65000 with buffer start 60000 gives 5000. The result is negative
        // if the position is before the buffer start.
        return getPosition() - getBufferStart();
    }
}
