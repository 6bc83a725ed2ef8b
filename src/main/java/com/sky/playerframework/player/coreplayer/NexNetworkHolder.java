/*
 * Holds process-wide engine network state, guarded by a lock on init. init can be called many
 * times, but it does its work only until one call succeeds.
 */
package com.sky.playerframework.player.coreplayer;

import android.content.Context;

import java.io.File;

/**
 * The engine's process-wide network set-up: a working directory for its caches under the app's
 * data directory, made once.
 */
final class NexNetworkHolder {
    private static volatile boolean initialized;
    private static String workingDirectory;

    private NexNetworkHolder() {
    }

    static synchronized void init(String dataDir, Context context, int connections) {
        // Success needs the directory to exist or be created and connections to be above zero.
        // Otherwise initialized stays false and a later call tries again. The volatile flag lets
        // isInitialized read it without the lock.
        if (initialized) {
            return;
        }
        File dir = new File(dataDir, "nexplayer");
        if (dir.isDirectory() || dir.mkdirs()) {
            workingDirectory = dir.getPath();
            initialized = connections > 0;
        }
    }

    static boolean isInitialized() {
        return initialized;
    }
}
