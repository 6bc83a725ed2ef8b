package com.a.b.c.a.a;

import com.a.b.c.NameValue;

/**
 * Receiver of name-value events.
 */
public class EventSink {

    /**
     * Receives an event; does nothing by default.
     *
     * @param event A simple name-value pair that contains the information.
     */
    public void onEvent(NameValue event) {
    }
}
