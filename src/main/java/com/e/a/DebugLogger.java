/*
 * Sends debug logs under one fixed log tag, with the caller's tag as a prefix.
 */
package com.e.a;

import android.util.Log;

public class DebugLogger {

    public static void debug(String TAG, String debug) {
        Log.d("HtcDLNAServiceManager", TAG + debug);
    }

}
