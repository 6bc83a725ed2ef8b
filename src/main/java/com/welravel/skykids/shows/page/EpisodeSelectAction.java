/*
 * Forwards each item from an untyped Action1 callback to ShowEvents.emitEpisode. An item that is
 * not an Episode fails the cast with ClassCastException.
 */
package com.welravel.skykids.shows.page;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.shows.ShowEvents;

import rx.functions.Action1;

final class EpisodeSelectAction implements Action1 {
    private final ShowEvents controller;

    private EpisodeSelectAction(final ShowEvents controller) {
        this.controller = controller;
    }

    static Action1 create(final ShowEvents controller) {
        return new EpisodeSelectAction(controller);
    }

    @Override
    public void call(final Object o) {
        controller.emitEpisode((Episode) o);
    }
}
