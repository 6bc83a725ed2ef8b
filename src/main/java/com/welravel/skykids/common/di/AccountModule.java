package com.welravel.skykids.common.di;

import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.permissions.ParentAreaPermissions;
import com.welravel.skykids.prefs.KeyValueStore;

/**
 * Hand-wired holder for account objects; each getter builds its object on first call and then
 * returns the same instance, with no locking.
 */
public class AccountModule {

    private final ServiceLocator coreModule;
    private final SpsModule appComponent;
    private final KeyValueStore configuration;
    private final SuccessCacheFactory storage;
    private ConfigRepository session;
    private AccountRepository accountRepository;
    private ParentAreaPermissions permissions;

    public AccountModule(SpsModule spsComponent, ServiceLocator catalogComponent, KeyValueStore deviceInfoManager, ConfigRepository configService, SuccessCacheFactory appInstallationHelper) {
        appComponent = spsComponent;
        coreModule = catalogComponent;
        configuration = deviceInfoManager;
        session = configService;
        storage = appInstallationHelper;
    }


    /**
     * Lazily created; later calls return the cached repository.
     */
    public AccountRepository getAccountRepository() {
        if (accountRepository == null) {
            accountRepository = new AccountRepository(configuration, storage, appComponent.getSpsService(), session, coreModule.createProfileService(), coreModule.getAnalyticsTracker());
        }
        return accountRepository;
    }

    /**
     * Passes the repository from getAccountRepository, creating it first if needed.
     */
    public ParentAreaPermissions getPermissions() {
        if (permissions == null) {
            permissions = new ParentAreaPermissions(configuration, getAccountRepository());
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
