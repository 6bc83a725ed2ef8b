/*
 * Provides one process-wide Clock that estimates current time from a single server timestamp plus
 * device uptime. getOrCreate builds the instance on its first call, wiring a ServerTimeStore,
 * ContextHolder and ElapsedClock into a TimeCalculator, and now() delegates to that calculator.
 */
package com.sky.time;

import android.content.Context;

import com.sky.time.clock.ContextHolder;
import com.sky.time.clock.ElapsedClock;
import com.sky.time.clock.ServerTimeStore;
import com.sky.time.clock.TimeCalculator;

public final class TimeApi implements Clock {
    private final ServerTimeStore store = new ServerTimeStore();
    private final ContextHolder holder;
    private final ElapsedClock clock;
    private final TimeCalculator calculator;
    private final String[] amPmStrings;
    /**
     * Assigned only in getOrCreate; until then getInstance throws and isInitialized returns false.
     */
    private static TimeApi instance;

    /**
     * The server time is synced once here; later changes would have to go through the calculator.
     * The string-array lookup uses the given context's resources.
     */
    public TimeApi(Context context, Long serverTime) {
        holder = new ContextHolder(context);
        clock = new ElapsedClock();
        calculator = new TimeCalculator(store, holder, clock);
        calculator.syncServerTime(serverTime);
        amPmStrings = context.getResources().getStringArray(AppResourceIds.StringIds.date_format_am_pm);
    }

    public static TimeApi getInstance() {
        if (instance == null) {
            throw new ApiException(
                    "BLT Library was not initialized properly. Did you call getOrCreateApi(" + "Context context, Long serverTimeMillis)?");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Arguments are checked only while no instance exists. Later calls ignore them and return the
     * first instance, so a new serverTime has no effect there. A null context or serverTime on the
     * first call throws IllegalStateException.
     */
    public static Clock getOrCreate(Context context, Long serverTime) {
        Logger.log("getOrCreateApi() called with: context = 16842798");
        if (!TimeApi.isInitialized()) {
            Logger.log("initialising with: context = 16842798");
            if (context == null) {
                throw new IllegalStateException("context is not set");
            }
            if (serverTime == null) {
                throw new IllegalStateException("universalTimeMillis is not set");
            }
            instance = new TimeApi(context, serverTime);
        }
        return TimeApi.getInstance();
    }

    @Override
    public long now() {
        return calculator.getCurrentTimeMillis();
    }
}
