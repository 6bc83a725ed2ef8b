/*
 * Holds an hour and a minute, and turns them into a Joda-Time LocalTime to format them or hand
 * them on.
 */
package com.welravel.skykids.model.persona;

import org.joda.time.LocalTime;

import java.io.Serializable;

/**
 * A wall-clock time of day (hour and minute), as stored in the sleep mode settings.
 */
public class Time implements Serializable {

    private final int hour;
    private final int minute;

    /**
     * The values are stored unchecked, so an hour outside 0-23 or a minute outside 0-59 fails only
     * later, when getTime builds the LocalTime and Joda-Time throws.
     */
    public Time(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public LocalTime getTime() {
        return new LocalTime(hour, minute);
    }

    /** The time written with a Joda-Time pattern, for example "HHmm" gives "0800". */
    public static String formatDate(Time time, String pattern) {
        return time.getTime().toString(pattern);
    }
}
