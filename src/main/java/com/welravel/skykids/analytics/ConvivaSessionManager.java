/*
 * Drives one monitoring session at a time through the Conviva client. The constructor creates the
 * client when the secure system interface is initialised, and startSession opens a session from
 * metadata. attachPlayer binds a player state manager and a NexPlayer adapter to that session, the
 * seek methods report through the state manager, and endSession tears all three down. sessionId
 * holds either the live session or the negative DEFAULT_SESSION_ID, and the expected order is
 * startSession, attachPlayer, seeks, then endSession. Library failures are logged with Timber and
 * not rethrown.
 */
package com.welravel.skykids.analytics;

import android.content.Context;

import com.welravel.service.config.model.Conviva;
import com.welravel.skykids.util.Preconditions;
import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;
import com.conviva.playerinterface.nexstreaming.CVNexPlayerInterface;
import com.lanlaza.nexplayerengine.NexPlayer;

public class ConvivaSessionManager {
    /**
     * Negative sentinel meaning no session; any id of zero or more is treated as live.
     */
    private static final int DEFAULT_SESSION_ID = -2;

    private Client client;
    private PlayerStateManager playerStateManager;
    private CVNexPlayerInterface playerInterface;
    private int sessionId = DEFAULT_SESSION_ID;
    /**
     * Set as soon as the system interface reports initialised, before the client is built, so it
     * can be true while client is still null.
     */
    private boolean initialised;

    /**
     * If the system interface is not initialised or setup throws, client stays null: attachPlayer
     * and reportError then do nothing, and startSession's broad catch takes its
     * NullPointerException.
     */
    public ConvivaSessionManager(Context context, Conviva convivaConfig) {
        try {
            SystemInterface systemInterface = AndroidSystemInterfaceFactory.buildSecure(context);
            if (systemInterface.isInitialized()) {
                initialised = true;
                SystemSettings systemSettings = new SystemSettings();
                systemSettings.allowUncaughtExceptions = false;
                SystemFactory systemFactory = new SystemFactory(systemInterface, systemSettings);

                ClientSettings clientSettings = new ClientSettings(convivaConfig.customerKeys.getKey());

                // Create a new client for a client session
                client = new Client(clientSettings, systemFactory);
            }
        } catch (Exception e) {
            timber.log.Timber.e("Conviva failed to initialise");
        }
    }

    public void startSession(ConvivaContentMetadataBuilder metadataBuilder) {
        // The check is given sessionId < 0, which holds only when no session is stored. A failed
        // createSession leaves the old negative value in place, so starting again remains
        // possible.
        Preconditions.checkArgument(sessionId < 0, "Conviva session already exists");
        try {
            timber.log.Timber.v("new conviva session created");
            sessionId = client.createSession(metadataBuilder.buildMetadata());
        } catch (Exception e) {
            timber.log.Timber.e("Conviva failed to create session");
        }
    }

    public void reportError(String message) {
        if (client == null) {
            return;
        }
        try {
            client.reportError(sessionId, message, Client.ErrorSeverity.FATAL);
        } catch (ConvivaException e) {
            timber.log.Timber.e("Conviva failed to report error");
        }
    }

    public void attachPlayer(Object player) {
        if (client == null) {
            return;
        }
        try {
            playerStateManager = client.getPlayerStateManager();
            // The player argument is cast to NexPlayer, and a ClassCastException is not among the
            // exceptions caught here.
            playerInterface = new CVNexPlayerInterface(playerStateManager, (NexPlayer) player);
            client.attachPlayer(sessionId, playerStateManager);
        } catch (ConvivaException e) {
            timber.log.Timber.e("Conviva failed to attach streamer");
        }
    }

    public void endSession() {
        // When cleanupSession runs it resets sessionId itself. It returns false only when there is
        // no client and no initialisation, and in that case the id is reset here instead.
        if (sessionId >= 0 && !cleanupSession()) {
            sessionId = DEFAULT_SESSION_ID;
        }

        // playerStateManager exists only after attachPlayer, so a session that was never attached
        // skips this release.
        if (playerStateManager != null) {
            try {
                client.releasePlayerStateManager(playerStateManager);
            } catch (ConvivaException e) {
                timber.log.Timber.e("Conviva failed to release player state manager");
            }
        }

        if (playerInterface != null) {
            playerInterface.cleanup();
            playerInterface = null;
        }
    }

    private boolean cleanupSession() {
        Preconditions.checkArgument(sessionId >= 0, "Cannot cleanup, no Conviva session exists");
        timber.log.Timber.v("Conviva session cleaned up");
        if (!initialised && client == null) {
            return false;
        }
        try {
            if (sessionId != DEFAULT_SESSION_ID) {
                client.cleanupSession(sessionId);
                sessionId = DEFAULT_SESSION_ID;
            }
        } catch (ConvivaException e) {
            timber.log.Timber.e("Conviva failed to cleanup session");
        }
        return true;
    }

    public void setSeekStart(int seekTime) {
        try {
            // Relies on attachPlayer having set playerStateManager, and only ConvivaException is
            // caught.
            playerStateManager.setPlayerSeekStart(seekTime);
        } catch (ConvivaException e) {
            timber.log.Timber.e("Conviva failed to set player seek start");
        }
    }

    public void setSeekEnd() {
        try {
            playerStateManager.setPlayerSeekEnd();
        } catch (ConvivaException e) {
            timber.log.Timber.e("Conviva failed to set player seek end");
        }
    }
}
