/*
 * Static logging entry point that cannot be instantiated; log's body is empty.
 */
package com.sky.time;

public final class Logger {

    private static final String TAG = "d";

    private Logger() {
    }

    public static void log(String message) {
    }
}
