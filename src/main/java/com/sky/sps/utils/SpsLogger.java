/*
 * Single-instance logger. log hands each message to a single-thread executor, which writes it at
 * debug level through SpsLogDelegate under the SPS_LIB tag with a "> " prefix. Callers therefore
 * do not wait, and messages keep their order.
 */
package com.sky.sps.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum SpsLogger {
    LOGGER;
    private static final String API_TAG = "SPS_LIB";

    private static SpsLogDelegate logDelegate = new SpsLogDelegate();
    private Executor executor;

    public void log(final String message) {
        final boolean log = isLoggingEnabled();
        if (log) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeLog(message);
                }
            });
        }
    }

    void writeLog(final String message) {
        logDelegate.d(API_TAG, "> " + message);
    }

    private boolean isLoggingEnabled() {
        boolean writeToLog = false;
        if (logDelegate.isLoggable()) {
            // The executor is created lazily on the first call made while a logger is set.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            writeToLog = true;
        }
        return writeToLog;
    }
}
