/*
 * Assembles the account stack in a fixed order: the signing-key property and singleton reset, then
 * the SPS module and its client, then an AccountRepository over shared preferences, the session's
 * cache factory, the SPS client and a caching profile repository. A new instance is signed out;
 * signedInWith stores one token in both the SPS client and the repository and returns this so
 * calls can be chained.
 */
package com.welravel.skykids.common.account;

import android.app.Application;

import com.sky.sps.client.ProcessSingletons;
import com.sky.vault.Vault;
import com.welravel.service.config.model.Configuration;
import com.welravel.service.profile.ProfileClient;
import com.welravel.skykids.common.cache.CachingProfileRepository;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.di.ApplicationModule;
import com.welravel.skykids.common.di.SpsModule;
import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.prefs.SharedPrefsStore;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the account as the app builds it (AccountModule, SpsModule) against the stand-in
 * server: the SPS client, the profile, and the AccountRepository over them, signed out.
 */
public final class StubAccount {

    /**
     * config is read from session, which field initialisers allow because they run in declaration
     * order.
     */
    public final StubSession session = new StubSession();
    public final Configuration config = session.config();
    public final SpsRepository sps;
    public final AccountRepository accounts;

    public StubAccount() {
        System.setProperty("sps.hmac.key", "stand-in-signing-key");
        // The reset can throw a checked exception, which the constructor rethrows unchecked.
        try {
            ProcessSingletons.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Application context = RuntimeEnvironment.getApplication();
        SpsModule module = new SpsModule(new ApplicationModule(context, null, null),
                new RxSuccessCacheFactory(context.getCacheDir()), Vault.getOrCreateApi("SKYKIDS", context), true, false);
        // init takes the served config, a device id and the current time.
        module.init(config, "drm-device-1", System.currentTimeMillis());
        sps = module.getSpsService();
        // The profile repository shares the session's cache factory with the account repository
        // and reaches the profile service at the config's endpoint with its headers.
        accounts = new AccountRepository(new SharedPrefsStore(context), session.cacheFactory, sps,
                session.configRepository, new CachingProfileRepository(new ProfileClient(new ApiBuilderImpl(
                config.getProfileServiceEndpoint(), session.backoffManager()),
                StubSession.headers(config.getProfileServiceHeaders())), session.cacheFactory), null);
    }

    /** Stores the web token as the sign-in does. */
    public StubAccount signedInWith(String webToken) {
        sps.saveWebOAuthToken(webToken);
        // The same token is kept by both the SPS client and the repository.
        accounts.saveOAuthToken(webToken);
        return this;
    }
}
