/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the engine's log.
 */
package com.lanlaza.nexplayerengine;

import android.util.Log;

public final class NexLog {
    public static boolean Debug = false;

    private NexLog() {
    }

    public static void d(String tag, String message) {
        if (Debug) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
