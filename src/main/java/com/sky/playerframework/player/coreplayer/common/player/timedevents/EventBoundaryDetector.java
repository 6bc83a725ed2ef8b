/*
 * Contract for reporting event boundaries, or missed ones, from a player's metadata; setup
 * supplies the callback and the source, and start and stop bracket reporting.
 */
package com.sky.playerframework.player.coreplayer.common.player.timedevents;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;

public interface EventBoundaryDetector {

    interface Callback {

        void onEventBoundary(EventData event);

        void onEventMissed();
    }

    void setup(Callback callback, PlayerInterface metadataSource);

    void start();

    void stop();
}
