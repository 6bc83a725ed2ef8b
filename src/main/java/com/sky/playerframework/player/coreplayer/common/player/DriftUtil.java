/*
 * Reports a large drift when the two values differ by more than 2000 in either direction; a
 * difference of exactly 2000 is not large.
 */
package com.sky.playerframework.player.coreplayer.common.player;

public final class DriftUtil {
    public static boolean isLargeDrift(final int driftCorrectionMilli, final int maxChangeSpeedPlaybackThresholdMilli) {
        return Math.abs(maxChangeSpeedPlaybackThresholdMilli - driftCorrectionMilli) > 2000;
    }
}
