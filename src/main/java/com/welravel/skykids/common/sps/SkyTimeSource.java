/*
 * Implements TimeSource on top of a shared SPS Clock obtained from TimeApi with a starting time in
 * milliseconds. All day calculations go through now(), so they follow that clock rather than the
 * device clock.
 */
package com.welravel.skykids.common.sps;

import android.content.Context;

import com.sky.time.Clock;
import com.sky.time.TimeApi;

import java.util.concurrent.TimeUnit;

public class SkyTimeSource implements TimeSource {

    private final Clock clock;


    public SkyTimeSource(Context context, long initialTimeMillis) {
        this.clock = TimeApi.getOrCreate(context, initialTimeMillis);
    }


    @Override
    public long now() {
        return clock.now();
    }

    @Override
    public long daysSince(long timestamp) {
        long nowMillis = now();
        long diffMillis = nowMillis - timestamp;

        // toDays truncates toward zero, so a 36-hour difference gives 1, a 23-hour difference
        // gives 0, and a timestamp 36 hours in the future gives -1.
        return TimeUnit.MILLISECONDS.toDays(diffMillis);
    }
}
