/*
 * Builds the account repository and the parent-area permissions lazily, each once per module, from
 * the stores, cache factory, config and services handed to the constructor. Permissions depend on
 * the account repository, so asking for them first also creates the repository. The alias methods
 * return the same cached objects.
 */
package com.welravel.skykids.common.di;

import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.permissions.ParentAreaPermissions;
import com.welravel.skykids.prefs.KeyValueStore;

public class AccountModule {

    private final ServiceLocator serviceLocator;
    private final SpsModule spsModule;
    private final KeyValueStore keyValueStore;
    private final SuccessCacheFactory successCacheFactory;
    /**
     * Holds the config repository passed in as configService, and hands it to the account
     * repository unchanged.
     */
    private ConfigRepository session;
    private AccountRepository accountRepository;
    private ParentAreaPermissions permissions;

    public AccountModule(SpsModule spsModule, ServiceLocator serviceLocator, KeyValueStore keyValueStore, ConfigRepository configService, SuccessCacheFactory successCacheFactory) {
        this.spsModule = spsModule;
        this.serviceLocator = serviceLocator;
        this.keyValueStore = keyValueStore;
        session = configService;
        this.successCacheFactory = successCacheFactory;
    }


    public AccountRepository getAccountRepository() {
        // Created on the first call and reused after that; the profile service is requested from
        // the service locator only at that first call.
        if (accountRepository == null) {
            accountRepository = new AccountRepository(keyValueStore, successCacheFactory, spsModule.getSpsService(), session, serviceLocator.createProfileService(), serviceLocator.getAnalyticsTracker());
        }
        return accountRepository;
    }

    /**
     * Passes the repository from getAccountRepository, creating it first if needed.
     */
    public ParentAreaPermissions getPermissions() {
        if (permissions == null) {
            permissions = new ParentAreaPermissions(keyValueStore, getAccountRepository());
        }
        return permissions;
    }

    // The names ScreenFactory reads these by.

    public AccountRepository userSettings() {
        return getAccountRepository();
    }

    public ParentAreaPermissions permissionChecker() {
        return getPermissions();
    }
}
