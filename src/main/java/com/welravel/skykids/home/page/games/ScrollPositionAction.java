/*
 * Rx action that sets each emitted value, cast to Integer, as the view's scroll position;
 * GamesChannelPresenter subscribes it to page scrolls.
 */
package com.welravel.skykids.home.page.games;

final class ScrollPositionAction implements rx.functions.Action1 {

    private final GamesChannelPresenter.GamesChannelView view;

    private ScrollPositionAction(GamesChannelPresenter.GamesChannelView view) {
        this.view = view;
    }

    static rx.functions.Action1 of(GamesChannelPresenter.GamesChannelView view) {
        return new ScrollPositionAction(view);
    }

    @Override
    public void call(Object o) {
        // A non-Integer value throws ClassCastException.
        view.setScrollPosition((Integer) o);
    }
}
