/*
 * Contract for resolving a player item to a playable URL.
 */
package com.welravel.skykids.common.drm;

import com.welravel.skykids.player.PlayerItem;

import rx.Observable;

public interface PlaybackResolver {
    Observable<String> resolvePlayback(PlayerItem item);

    void reset();
}
