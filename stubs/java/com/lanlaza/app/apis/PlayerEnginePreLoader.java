/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): loads the engine's native libraries; there are none.
 */
package com.lanlaza.app.apis;

import android.content.Context;

public final class PlayerEnginePreLoader {
    private static boolean loaded;

    private PlayerEnginePreLoader() {
    }

    public static boolean Load(String libPath, Context context, int type) {
        loaded = true;
        return true;
    }
}
