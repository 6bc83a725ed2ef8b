/*
 * Process-wide debug switch: debug() writes to the Android log only while the static flag is set;
 * otherwise it logs nothing and returns 0.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.logging;

import android.util.Log;

public class TtmlLogger {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        TtmlLogger.enabled = enabled;
    }

    public static int debug(String tag, String message) {
        int result = 0;
        if (enabled) {
            result = Log.d(tag, message);
        }
        return result;
    }
}
