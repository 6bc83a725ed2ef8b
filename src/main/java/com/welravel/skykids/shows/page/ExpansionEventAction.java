package com.welravel.skykids.shows.page;

import com.welravel.skykids.shows.ShowEvents;
import com.welravel.skykids.widget.page.PageSection;

import f.c.b_2;

/**
 * Sends each expansion state to ShowEvents; the cast requires a PageSection value.
 */
final class ExpansionEventAction implements b_2 {
    private final ShowEvents controller;

    private ExpansionEventAction(final ShowEvents controller) {
        this.controller = controller;
    }

    static b_2 create(final ShowEvents controller) {
        return new ExpansionEventAction(controller);
    }

    @Override
    public void call(final Object o) {
        controller.emitPage((PageSection) o);
    }
}
