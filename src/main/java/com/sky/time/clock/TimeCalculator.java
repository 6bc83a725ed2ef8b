/*
 * Stores server time as an offset from device uptime, so the current time is that offset plus
 * elapsedRealtime. The estimate therefore advances while the device sleeps and is unaffected by
 * changes to the device's wall clock.
 */
package com.sky.time.clock;

import java.util.Calendar;
import java.util.TimeZone;

public final class TimeCalculator {

    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    private ServerTimeStore store;
    private ContextHolder holder;
    private ElapsedClock clock;

    public TimeCalculator(ServerTimeStore store, ContextHolder holder, ElapsedClock clock) {
        this.store = store;
        this.holder = holder;
        this.clock = clock;
    }

    /**
     * A null argument leaves the previous offset in place. For example, server time 1,000,000 at
     * uptime 200 stores 999,800.
     */
    public void syncServerTime(Long serverTimeFromNetwork) {
        if (serverTimeFromNetwork != null) {
            store.setServerTime(offsetFromElapsed(serverTimeFromNetwork));
        }
    }

    public long getCurrentTimeMillis() {
        return buildCalendar(utcZone, store.getServerTime()).getTimeInMillis();
    }

    /**
     * timeStamp must be non-null, since unboxing null throws NullPointerException. Continuing the
     * example, 999,800 at uptime 700 gives 1,000,500. Changing the zone afterwards keeps the same
     * instant.
     */
    Calendar buildCalendar(TimeZone zone, Long timeStamp) {
        Calendar cal = Calendar.getInstance(utcZone);
        long elapsedTimeMillis = clock.elapsedMillis();
        cal.setTimeInMillis(elapsedTimeMillis + timeStamp);
        cal.setTimeZone(zone);
        return cal;
    }

    public long offsetFromElapsed(long timestamp) {
        return timestamp - clock.elapsedMillis();
    }
}
