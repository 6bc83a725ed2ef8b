package com.sky.playerframework.player.coreplayer;

import com.sky.playerframework.player.coreplayer.api.player.PlayerOptions;

/**
 * Fixed default values; the given log level does not affect the result.
 */

class TrackDefaults {
    /**
     * Always 0 whatever the log level; the other three getters always return -1.
     */
    static int getFirstIndex(PlayerOptions.LogLevel logLevel) {
        return 0;
    }

    static int getSecondIndex(PlayerOptions.LogLevel logLevel) {
        return -1;
    }
    static int getThirdIndex(PlayerOptions.LogLevel logLevel) {
        return -1;
    }
    static int getFourthIndex(PlayerOptions.LogLevel logLevel) {
        return -1;
    }

}
