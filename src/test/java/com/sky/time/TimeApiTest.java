/*
 * Checks that the clock from TimeApi.getOrCreate starts exactly at the given server time and then
 * advances with the device's elapsed time.
 */
package com.sky.time;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The trusted clock: seeded once from the server's time, it then runs on the device's elapsed time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeApiTest {

    @Test
    public void clockSeededFromServerTimeFollowsElapsedTime() {
        long serverTime = 1_700_000_000_000L;
        Clock clock = TimeApi.getOrCreate(RuntimeEnvironment.getApplication(), serverTime);
        long first = clock.now();
        assertEquals(serverTime, first);

        // Advancing the shadow system clock by one minute must move now() forward by exactly
        // 60_000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        long later = clock.now();
        assertEquals(serverTime + 60_000, later);
    }
}
