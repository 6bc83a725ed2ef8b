/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the engine's codec factory; there are no native codecs, so it only records its setup.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;

public class NexALFactory {
    private boolean initialised;
    private String appUniqueCode;

    public boolean init(Context context, String model, String renderMode, int logLevel, int colorDepth) {
        initialised = true;
        return true;
    }

    public void release() {
        initialised = false;
    }

    public int setAppUniqueCode(String code) {
        appUniqueCode = code;
        return 0;
    }

    /** 0: no native decoder on this model (the stand-in has none). */
    public static int canUseNativeDecoder(String model, int sdk) {
        return 0;
    }
}
