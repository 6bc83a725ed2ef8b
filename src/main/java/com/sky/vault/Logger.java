package com.sky.vault;

/**
 * Every method discards its input, so log calls cost only the string building at the call site.
 */
public final class Logger {
    /**
     * Not read by the shown methods.
     */
    private static final String TAG = "d";

    private Logger() {
    }

    // Intentionally a no-op.
    public static void log(String s) {
    }

    // Intentionally a no-op.
    public static void logException(Throwable e) {
    }
}
