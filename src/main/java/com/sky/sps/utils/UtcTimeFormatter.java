/*
 * Turns clock.now(), read as milliseconds, into a string of whole seconds.
 */
package com.sky.sps.utils;

import com.sky.time.Clock;

import java.util.concurrent.TimeUnit;

/**
 * Formats the library clock's time as unix time in seconds, the form the signature timestamps use.
 */
public class UtcTimeFormatter {

    private final Clock clock;

    public UtcTimeFormatter(Clock clock) {
        this.clock = clock;
    }

    public String getUtcTimeInUnix() {
        // toSeconds truncates, so 1500999 ms gives "1500".
        return Long.toString(TimeUnit.MILLISECONDS.toSeconds(clock.now()));
    }
}
