/*
 * Builds the SPS client as the app's SpsModule does, gives it a web token, and reads
 * AccountDetails through AccountRepository to check the streaming and downloads entitlements that
 * token's account gets. detailsFor rebuilds everything for each token after resetting the process
 * singletons, so two accounts can be checked in one test; tearDown resets them once more
 * afterwards.
 */
package com.welravel.skykids.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sky.sps.client.ProcessSingletons;
import com.sky.vault.Vault;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.di.ApplicationModule;
import com.welravel.skykids.common.di.SpsModule;
import com.welravel.skykids.common.sps.SpsRepositoryImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Entitlement from the playback service's segmentation (content for streaming, account for
 * downloads) against the served config's predicates, through the app's AccountRepository.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRepositoryTest {

    @After
    public void tearDown() throws Exception {
        ProcessSingletons.reset();
    }

    /**
     * Each call starts from fresh singletons and gives the repository a new cache directory, so
     * details cached for an earlier token are not reused.
     */
    private AccountDetails detailsFor(String webToken) throws Exception {
        System.setProperty("sps.hmac.key", "stand-in-signing-key");
        ProcessSingletons.reset();
        Application context = RuntimeEnvironment.getApplication();
        StubSession session = new StubSession();
        SpsModule module = new SpsModule(new ApplicationModule(context, null, null),
                new RxSuccessCacheFactory(context.getCacheDir()), Vault.getOrCreateApi("SKYKIDS", context), true, false);
        // init takes the served config, a device id and the current time.
        module.init(session.config(), "drm-device-1", System.currentTimeMillis());
        SpsRepositoryImpl sps = (SpsRepositoryImpl) module.getSpsService();
        // The token is saved through the concrete SpsRepositoryImpl, hence the cast.
        sps.saveWebOAuthToken(webToken);
        AccountRepository repository = new AccountRepository(null, new RxSuccessCacheFactory(StubSession.newCacheDir()),
                sps, session.configRepository, null, null);
        // Blocks for the first details emitted.
        AccountDetails details = repository.getAccountDetails().toBlocking().first();
        // The country code is read after the details have loaded; both tokens are expected to give
        // gb.
        assertEquals("gb", repository.getCountryCode());
        return details;
    }

    @Test
    public void segmentationGrantsOrDeniesStreamingAndDownloads() throws Exception {
        AccountDetails kids = detailsFor("web-token-kids");
        assertTrue(kids.hasStreamingEntitlement());
        assertTrue(kids.hasDownloadsEntitlement());

        // A lapsed account is denied both streaming and downloads.
        AccountDetails lapsed = detailsFor("web-token-lapsed");
        assertFalse(lapsed.hasStreamingEntitlement());
        assertFalse(lapsed.hasDownloadsEntitlement());
    }
}
