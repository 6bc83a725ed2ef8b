/*
 * Lazily creates one shared ConvivaSessionManager; the synchronized getter stops concurrent first
 * calls from creating two.
 */
package com.sky.playerframework.player.conviva;

public class AnalyticsSessionProvider {
    private static AnalyticsSession instance;

    public synchronized static AnalyticsSession getInstance() {
        if (instance == null) {
            instance = new ConvivaSessionManager();
        }

        return instance;
    }
}
