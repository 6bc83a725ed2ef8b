/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the SDK's debug log.
 */
package com.solvolia.vgdrm.impl.debug;

import android.util.Log;

public final class VGDrmDebug {
    private VGDrmDebug() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
