/*
 * Declares the analytics session lifecycle: initialize a client, create a session from content
 * data, attach a player, forward seeks and stream URL changes, then clean up.
 */
package com.sky.playerframework.player.conviva;

import android.content.Context;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;

/**
 * Interface used to manage the Conviva analytics session.
 */
public interface AnalyticsSession {

    void createSession(AnalyticsData analyticsData);

    void initialize(ClientData clientData, Context context);

    void attachStreamer(PlayerInterface player);

    void updateStreamUrl(String streamUrl);

    void setPlayerSeekStart(int seekStartTimeMs);

    void setPlayerSeekEnd();

    void cleanupSession();
}
