/*
 * Supplies milliseconds since boot, including deep sleep, from SystemClock.elapsedRealtime.
 */
package com.sky.time.clock;

import android.os.SystemClock;

public class ElapsedClock {

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
}
