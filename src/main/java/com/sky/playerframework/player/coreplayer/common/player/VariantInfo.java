package com.sky.playerframework.player.coreplayer.common.player;

import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.exception.InvalidParameterException;

import java.util.List;

/**
 * A class to hold information about currently playing video.
 */
public class VariantInfo implements VideoInfo {
    private final int bitrate;
    private final int index;
    private final Size resolution;
    private final List<Integer> bitrates;

    /**
     * The bitrate and bitrates list are not validated, and the list is stored as given.
     */
    public VariantInfo(final int bitrate, final int index, final Size resolution, final List<Integer> bitrates) {
        if (index < 0 || resolution == null) {
            throw new InvalidParameterException("invalid parameters");
        }
        this.bitrate = bitrate;
        this.index = index;
        this.resolution = resolution;
        this.bitrates = bitrates;
    }

    @Override
    public int getWidth() {
        return bitrate;
    }

    @Override
    public int getHeight() {
        return index;
    }

    @Override
    public Size getState() {
        return resolution;
    }

}
