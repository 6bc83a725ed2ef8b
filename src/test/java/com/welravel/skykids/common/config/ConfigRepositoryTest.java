/*
 * Checks ConfigRepository through StubSession and SessionModule. It checks that the fetched live
 * config points every endpoint at the local server, and that a stored config is reused from the
 * same cache directory. It also checks that a missing or broken config fails both the fetch and a
 * later bootstrap read, and that setPcmsEndpoint accepts an approved endpoint while leaving the
 * current one in place after a rejection.
 */
package com.welravel.skykids.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.di.SessionModule;
import com.welravel.skykids.common.sps.VaultStringDecoder;
import com.welravel.skykids.splash.SplashException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

/** The remote config: fetched, cached, the catalogue endpoint switched only to an approved one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigRepositoryTest {

    @Test
    public void configIsFetchedForGbLiveAndEveryUrlPointsAtTheServer() {
        StubSession session = new StubSession();
        Configuration config = session.config();

        // Every endpoint sits under the server's base URL, so all later calls in these tests go to
        // the server started by Backends.
        assertEquals(session.baseUrl + "/pcms/", config.getPcmsEndpoint());
        assertEquals(session.baseUrl + "/personastore/", config.getPersonaStoreEndpoint());
        assertEquals(session.baseUrl + "/regiontime/", config.getRegionAndTimeInfoEndpoint());
        // The downloads bitrate is read from the config as 1,500,000.
        assertEquals(1_500_000L, config.getDownloadsBitrate());
        assertTrue(config.is2StepLoginEnabled());
        assertEquals("kids-android", config.getPcmsHeaders().get("X-Catalogue-Client"));
    }

    @Test
    public void cachedConfigIsUsedWhenTheServerHasNoneAndAMissingOrBrokenConfigFails() {
        // The live config is fetched once so that it is stored in this cache directory.
        File cacheDir = StubSession.newCacheDir();
        new StubSession(cacheDir, "live").config();

        // Same cache, but the server has no config for this environment: the stored copy is read.
        StubSession offline = new StubSession(cacheDir, "stage");
        assertTrue(offline.config().areGamesEnabled());

        for (String environment : new String[]{"stage", "broken"}) {
            // Each fresh session has an empty cache, so there is no stored copy to fall back on.
            StubSession fresh = new StubSession(StubSession.newCacheDir(), environment);
            try {
                fresh.config();
                fail("no config for " + environment);
            } catch (RuntimeException expected) {
                // After the failed fetch, the bootstrap config cannot be read either.
                assertFails(() -> fresh.configRepository.getBootstrapConfig());
            }
        }
    }

    @Test
    public void sessionModuleReadsTheEncryptedConfigThroughTheVault() {
        // Passes the session's base URL, territory "gb", environment "live", a boolean flag and
        // the vault decoder. The cache is a new temporary directory.
        SessionModule module = new SessionModule(new RxSuccessCacheFactory(StubSession.newCacheDir()),
                new StubSession().baseUrl, "gb", "live", true,
                new VaultStringDecoder(RuntimeEnvironment.getApplication()));
        module.getSession().fetchConfig().toBlocking().single();
        assertTrue(module.getSession().getConfiguration().is2StepLoginEnabled());
    }

    @Test
    public void catalogueEndpointSwitchesOnlyToAnApprovedEndpointAtAPathBoundary() {
        StubSession session = new StubSession();
        session.config();
        // The approved endpoint is on the same server, under /pcms-preview/kids/.
        String approved = session.baseUrl + "/pcms-preview/kids/";

        // Accepting the endpoint emits true. Both the new endpoint and the extra header then
        // appear in the current configuration.
        assertTrue(session.configRepository.setPcmsEndpoint(approved, Collections.singletonMap("X-Preview", "1"))
                .toBlocking().single());
        assertEquals(approved, session.configRepository.getConfiguration().getPcmsEndpoint());
        assertEquals("1", session.configRepository.getConfiguration().getPcmsHeaders().get("X-Preview"));

        // One endpoint is on a different host. The other shares the "/pcms" prefix but not a path
        // boundary, since "/pcmsevil/" is not "/pcms/…".
        for (String rejected : new String[]{"https://elsewhere.example/pcms/", session.baseUrl + "/pcmsevil/"}) {
            try {
                session.configRepository.setPcmsEndpoint(rejected, Collections.emptyMap()).toBlocking().single();
                fail(rejected);
            } catch (RuntimeException expected) {
                // The rejection arrives as a RuntimeException whose cause is a SplashException,
                // and the endpoint accepted earlier stays in place.
                assertTrue(expected.getCause() instanceof SplashException);
                assertEquals(approved, session.configRepository.getConfiguration().getPcmsEndpoint());
            }
        }
    }

    /**
     * Passes if the call throws any RuntimeException; otherwise the test fails.
     */
    private static void assertFails(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException expected) {
            return;
        }
        fail("expected a failure");
    }
}
