/*
 * Turns the player's log level option into the engine's integer log level, with logging off as the
 * fallback.
 */
package com.sky.playerframework.player.coreplayer;

import com.sky.playerframework.player.coreplayer.api.player.PlayerOptions;

/**
 * The player's log level as the engine's: -1 none, 1 debug, 2 verbose, 4 very verbose.
 */
final class LogLevelMapper {
    private LogLevelMapper() {
    }

    static int toNexLogLevel(PlayerOptions.LogLevel level) {
        if (level == null) {
            return -1;
        }
        switch (level) {
            case DEBUG:
                return 1;
            case VERBOSE:
                return 2;
            case VERY_VERBOSE:
                return 4;
            // Any level not listed above falls through to -1, the same result as null.
            default:
                return -1;
        }
    }
}
