package com.welravel.skykids.common.di;

import com.welravel.skykids.shows.ShowEvents;

/**
 * App-wide events shared by the screens: one ShowEvents for the life of the application, so the
 * show page and the player see the same show.
 */
public class PlayerState {

    private final ShowEvents showEvents = new ShowEvents();

    public ShowEvents showEvents() {
        return showEvents;
    }
}
