/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the platform the engine runs on.
 */
package com.lanlaza.nexplayerengine;

public final class NexSystemInfo {
    public static boolean x86Disabled = false;

    private NexSystemInfo() {
    }

    public static int getPlatformInfo() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
