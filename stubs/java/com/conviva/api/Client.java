/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): the client: sessions with their metadata, errors and attached players. It logs what it would send (tag "Conviva") and sends nothing.
 */
package com.conviva.api;

import android.util.Log;
import com.conviva.api.player.PlayerStateManager;
import java.util.HashMap;
import java.util.Map;

public class Client {
    public enum ErrorSeverity {
        FATAL, WARNING
    }

    private final ClientSettings settings;
    private final Map<Integer, ContentMetadata> sessions = new HashMap<>();
    private int nextSessionId;

    public Client(ClientSettings settings, SystemFactory systemFactory) {
        if (settings.customerKey == null || settings.customerKey.isEmpty()) {
            throw new IllegalArgumentException("customer key required");
        }
        this.settings = settings;
    }

    public int createSession(ContentMetadata metadata) throws ConvivaException {
        int id = nextSessionId++;
        sessions.put(id, metadata);
        Log.i("Conviva", "createSession " + id + " gateway=" + settings.gatewayUrl + " " + metadata);
        return id;
    }

    public void updateContentMetadata(int sessionId, ContentMetadata update) throws ConvivaException {
        ContentMetadata metadata = session(sessionId);
        if (update.streamUrl != null) {
            metadata.streamUrl = update.streamUrl;
        }
        Log.i("Conviva", "updateContentMetadata " + sessionId + " streamUrl=" + update.streamUrl);
    }

    public void reportError(int sessionId, String message, ErrorSeverity severity) throws ConvivaException {
        session(sessionId);
        Log.i("Conviva", "reportError " + sessionId + " " + severity + " " + message);
    }

    public PlayerStateManager getPlayerStateManager() throws ConvivaException {
        return new PlayerStateManager();
    }

    public void attachPlayer(int sessionId, PlayerStateManager manager) throws ConvivaException {
        session(sessionId);
        Log.i("Conviva", "attachPlayer " + sessionId + " duration=" + manager.getDuration());
    }

    public void releasePlayerStateManager(PlayerStateManager manager) throws ConvivaException {
        manager.release();
    }

    public void cleanupSession(int sessionId) throws ConvivaException {
        session(sessionId);
        sessions.remove(sessionId);
        Log.i("Conviva", "cleanupSession " + sessionId);
    }

    private ContentMetadata session(int sessionId) throws ConvivaException {
        ContentMetadata metadata = sessions.get(sessionId);
        if (metadata == null) {
            throw new ConvivaException("no session " + sessionId);
        }
        return metadata;
    }
}
