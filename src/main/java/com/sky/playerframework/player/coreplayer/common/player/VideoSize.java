/*
 * Holds the video and screen dimensions, each pair rejected if negative, and accepts only when a
 * video size is known and scaling it to the screen keeps its aspect ratio, meaning the width and
 * height scale factors differ by less than 0.02.
 */
package com.sky.playerframework.player.coreplayer.common.player;

import com.sky.playerframework.player.coreplayer.api.player.PlayerEventFilter;
import com.sky.playerframework.player.coreplayer.common.exception.InvalidParameterException;

public class VideoSize implements PlayerEventFilter {

    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth < 0 || videoHeight < 0) {
            throw new InvalidParameterException("negative video size parameters are invalid");
        }
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        if (screenWidth < 0 || screenHeight < 0) {
            throw new InvalidParameterException("negative screen size parameters are invalid");
        }
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public float getWidthRatio() {
        return (float)screenWidth / (float) videoWidth;
    }

    public float getHeightRatio() {
        return (float)screenHeight / (float) videoHeight;
    }

    @Override
    public boolean accepts() {
        // The positive video size checks run first, so the ratios, which divide by the video size,
        // are only compared after them; e.g. 1280x720 on 1920x1080 gives 1.5 and 1.5 and passes,
        // while on 1920x1200 it gives 1.5 and about 1.67 and fails.
        return videoWidth > 0 && videoHeight > 0 && (Math.abs(getWidthRatio() - getHeightRatio()) < 0.02f);
    }
}
