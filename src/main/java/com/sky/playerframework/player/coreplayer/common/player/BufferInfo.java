/*
 * Immutable snapshot of the playback position and the buffered range, built only through the
 * nested Builder. Callers set position, bufferStart, bufferEnd and bufferPercent on the builder,
 * then build() runs validate() and copies the values into final fields; any value left unset stays
 * 0, which passes validation. The getters return the stored values, while the buffer length and
 * the played percentage are computed from them on each call.
 */
package com.sky.playerframework.player.coreplayer.common.player;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.common.exception.InvalidParameterException;

/**
 * DTO to hold duration information about the current buffer.
 */
public class BufferInfo implements PlaybackCallback {
    private final int position;
    private final int bufferStart;
    private final int bufferEnd;
    private final int bufferPercent;

    private BufferInfo(final Builder builder) {
        this.position = builder.position;
        this.bufferStart = builder.bufferStart;
        this.bufferEnd = builder.bufferEnd;
        this.bufferPercent = builder.bufferPercent;
    }

    /**
     * A Builder class to build BufferInfo
     *
     * @return the builder class for BufferInfo
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPosition() {
        return this.position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBufferStart() {
        return this.bufferStart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBufferEnd() {
        return this.bufferEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBufferLength() {
        // Never negative for a built object, because validate rejects bufferEnd < bufferStart.
        return (int) (getBufferEnd() - getBufferStart());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getPlayedPercent() {
        // The played share of the buffered range: start 1000, end 5000 and position 3000 give 2000
        // * 100 / 4000 = 50. A zero-length buffer, or a position at or before bufferStart, returns
        // 0; position is not range-checked, so a position past bufferEnd gives more than 100.
        final float bufferPlayed = getPosition() - getBufferStart();
        return (getBufferLength() > 0 && bufferPlayed > 0) ? (bufferPlayed * 100.0f) / getBufferLength() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBufferPercent() {
        return this.bufferPercent;
    }

    public static final class Builder {
        private int position;
        private int bufferStart;
        private int bufferEnd;
        private int bufferPercent;

        private Builder() {

        }

        public Builder setPosition(final int position) {
            this.position = position;
            return this;
        }

        public Builder setBufferStart(final int bufferStart) {
            this.bufferStart = bufferStart;
            return this;
        }

        public Builder setBufferEnd(final int bufferEnd) {
            this.bufferEnd = bufferEnd;
            return this;
        }

        public Builder setBufferPercent(final int bufferPercent) {
            this.bufferPercent = bufferPercent;
            return this;
        }

        public BufferInfo build() {
            validate();
            return new BufferInfo(this);
        }

        /**
         * Checks run in this order and only the first failure is reported, so end < start is named
         * even if bufferPercent is also outside 0 to 100.
         */
        private void validate() {
            String warnMsg = "";
            if (this.bufferEnd < this.bufferStart) {
                warnMsg = "bufferEnd < bufferStart";
            } else if (this.bufferPercent < 0) {
                warnMsg = "bufferPercent < 0";
            } else if (this.bufferPercent > 100) {
                warnMsg = "bufferPercent > 100";
            }

            if (!warnMsg.isEmpty()) {
                throw new InvalidParameterException(Builder.class.getSimpleName() + ": Invalid parameter: " + warnMsg);
            }
        }
    }

}
