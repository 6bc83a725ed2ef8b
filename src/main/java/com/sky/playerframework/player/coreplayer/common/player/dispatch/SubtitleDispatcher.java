/*
 * Relays each subtitle error and status call, wrapped in its own event, to weakly held listeners,
 * with the same snapshot delivery as PlayerEventDispatcher.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch;

import com.sky.playerframework.player.coreplayer.common.player.dispatch2.SubtitleErrorEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.SubtitleStatusEvent;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEvent;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEventListener;

/**
 * Being a SubtitleEventListener lets it register as a single listener while it forwards to many.
 */
public class SubtitleDispatcher extends WeakListenerList implements SubtitleEventListener {

    @Override
    public void onSubtitleError(SubtitleEvent event) {
        notifyListeners(new SubtitleErrorEvent(event));
    }

    @Override
    public void onSubtitleStatus(SubtitleEvent event) {
        notifyListeners(new SubtitleStatusEvent(event));
    }
}
