/*
 * Stand-in for Kantar's SpringStreams SDK (not served by any registry): what a tracked stream
 * reports about the player, read each time the SDK samples it.
 */
package de.spring.mobile;

public interface StreamAdapter {

    interface Meta {
        String getPlayerName();

        String getPlayerVersion();

        int getScreenWidth();

        int getScreenHeight();
    }

    Meta getMeta();

    /** Seconds. */
    int getPosition();

    /** Seconds. */
    int getDuration();

    int getWidth();

    int getHeight();
}
