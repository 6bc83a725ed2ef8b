/*
 * Forwards each item from an untyped Action1 callback to ShowEvents.emitPage. An item that is not
 * a PageSection fails the cast with ClassCastException.
 */
package com.welravel.skykids.shows.page;

import com.welravel.skykids.shows.ShowEvents;
import com.welravel.skykids.widget.page.PageSection;

import rx.functions.Action1;

final class ExpansionEventAction implements Action1 {
    private final ShowEvents controller;

    private ExpansionEventAction(final ShowEvents controller) {
        this.controller = controller;
    }

    static Action1 create(final ShowEvents controller) {
        return new ExpansionEventAction(controller);
    }

    @Override
    public void call(final Object o) {
        controller.emitPage((PageSection) o);
    }
}
