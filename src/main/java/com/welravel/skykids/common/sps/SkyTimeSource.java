package com.welravel.skykids.common.sps;

import android.content.Context;

import com.sky.a.a_2;
import com.sky.a.c_2;

import java.util.concurrent.TimeUnit;

/**
 * Time source backed by a clock seeded with a starting time.
 */
public class SkyTimeSource implements TimeSource {

    private final a_2 clock;


    public SkyTimeSource(Context context, long initialTimeMillis) {
        this.clock = c_2.a(context, initialTimeMillis);
    }


    @Override
    public long now() {
        return clock.a();
    }

    @Override
    public long daysSince(long timestamp) {
        long nowMillis = now();
        // A timestamp in the future gives a negative difference and so a negative day count.
        long diffMillis = nowMillis - timestamp;

        // Truncates toward zero, so 47 hours counts as 1 day.
        return TimeUnit.MILLISECONDS.toDays(diffMillis);
    }
}
