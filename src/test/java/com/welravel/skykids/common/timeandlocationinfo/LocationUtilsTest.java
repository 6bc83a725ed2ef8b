/*
 * Checks two things against the running server: the timestamp read through
 * DefaultTimeAndLocationInfoService, and the country LocationUtils picks from the region service,
 * the SIM and a fixed fallback. Each call to location builds a new service, monitor and
 * LocationUtils, so nothing carries over between assertions. Only the connection flags, the SIM
 * value and the endpoint change from case to case.
 */
package com.welravel.skykids.common.timeandlocationinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.util.NetworkConnectionMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Region and server time, as ServiceLocator.createRegionTimeService and getLocationUtils build them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUtilsTest {

    private final StubSession session = new StubSession();
    /**
     * The region and time endpoint from the session's configuration, used by every case except the
     * one that points at a path with no answer.
     */
    private final String endpoint = session.config().getRegionAndTimeInfoEndpoint();

    /**
     * Returns a monitor whose answers never change, so each case fixes connectivity and cellular
     * availability before LocationUtils reads them.
     */
    private static NetworkConnectionMonitor network(boolean connected, boolean cellular) {
        return new NetworkConnectionMonitor() {
            @Override
            public boolean isConnected() {
                return connected;
            }

            @Override
            public boolean isCellularAvailable() {
                return cellular;
            }
        };
    }

    private String location(String regionEndpoint, boolean connected, boolean cellular, String sim) {
        NetworkConnectionMonitor monitor = network(connected, cellular);
        TimeAndLocationInfoService service = new DefaultTimeAndLocationInfoService(new ApiBuilderImpl(regionEndpoint), monitor);
        // The SIM supplier returns the given value, null included. toBlocking().single() blocks
        // until the Observable completes and fails unless it emitted exactly one country.
        return new LocationUtils(service, monitor, () -> sim, "gb").getLocation().toBlocking().single();
    }

    @Test
    public void serverTimeAndRegionAreRead() {
        TimeAndLocationInfoService service = new DefaultTimeAndLocationInfoService(new ApiBuilderImpl(endpoint), network(true, false));
        long before = System.currentTimeMillis();
        long serverTime = service.getServerTimestamp().toBlocking().single();
        // The server's value must fall between two readings of this JVM's clock, taken before and
        // after the call, so the server must report epoch milliseconds on the same clock.
        assertTrue(serverTime >= before && serverTime <= System.currentTimeMillis());
        // Connected, the region service's "gb" wins over the SIM's "ie".
        assertEquals("gb", location(endpoint, true, true, "ie"));
    }

    @Test
    public void locationFallsBackToTheSimCountryThenToGb() {
        // Offline but with cellular available, the SIM country is used.
        assertEquals("ie", location(endpoint, false, true, "ie"));
        // A null SIM country falls through to "gb".
        assertEquals("gb", location(endpoint, false, true, null));
        // Without cellular the SIM's "ie" is ignored.
        assertEquals("gb", location(endpoint, false, false, "ie"));
        // Connected, but the region service has no answer.
        assertEquals("gb", location(session.baseUrl + "/nowhere/", true, true, "ie"));
    }
}
