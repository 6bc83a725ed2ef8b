/*
 * Keyed store of game content: store takes a download URL and SHA-256 value asynchronously, the
 * rest act by game id.
 */
package com.welravel.service.play;

import java.util.List;

public interface GameStorage {
    rx.Observable<Void> store(String gameId, String sha256, String downloadUrl);
    String load(String gameId);

    List<String> listKeys();

    void remove(String gameId);

    boolean contains(String gameId);
}
