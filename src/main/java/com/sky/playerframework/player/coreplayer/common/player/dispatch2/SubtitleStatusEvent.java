/*
 * Wraps a SubtitleEvent carrying subtitle status as a per-listener callback; every
 * SubtitleEventListener reached gets the same event object. SubtitleErrorEvent uses the same event
 * type, so only the method called tells a status from an error.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEvent;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEventListener;

/**
 * Only objects that are SubtitleEventListener receive the call, so plain PlayerListener entries
 * are skipped. The stored event is passed through onSubtitleStatus.
 */
public class SubtitleStatusEvent implements ListenerCallback {

    private SubtitleEvent value;

    public SubtitleStatusEvent(SubtitleEvent value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof SubtitleEventListener) {

            SubtitleEventListener l = (SubtitleEventListener) input;
            l.onSubtitleStatus(value);
        }
    }
}
