package com.sky.playerframework.player.coreplayer.common.player.dispatch;

import com.sky.playerframework.player.coreplayer.common.player.dispatch2.SubtitleAddedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.SubtitleRemovedEvent;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEvent;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEventListener;

/**
 * Passes subtitle callbacks on to weakly held listeners.
 */
public class SubtitleDispatcher extends WeakListenerList implements SubtitleEventListener {

    @Override
    public void onSubtitleError(SubtitleEvent event) {
        // Errors are wrapped in SubtitleAddedEvent, so listeners must react to that type for error
        // callbacks.
        notifyListeners(new SubtitleAddedEvent(event));
    }

    @Override
    public void onSubtitleStatus(SubtitleEvent event) {
        // Status updates are wrapped in SubtitleRemovedEvent.
        notifyListeners(new SubtitleRemovedEvent(event));
    }
}
