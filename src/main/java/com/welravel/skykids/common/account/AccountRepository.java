/*
 * Keeps the signed-in account's state: the OAuth token and user name in key-value storage, profile
 * IDs in memory, and account details behind a file-backed cache. saveOAuthToken and signOut clear
 * cached state and signal subscribers through the subjects. getAccountDetails fetches user details
 * from the SPS repository and builds AccountDetails, working out entitlements from bootstrap
 * config predicates. As a side effect it also updates the countryCode and accountDetails fields.
 * getHouseholdId and getCountryCode read those fields, so they reflect the last details fetched.
 */
package com.welravel.skykids.common.account;

import com.welravel.service.config.model.Entitlements;
import com.welravel.service.profile.ProfileRepository;
import com.welravel.service.profile.model.Profile;
import com.welravel.service.profile.model.ProfileIdKey;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.cache2.AsyncCache;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.extensions.ListExtensionsKt;
import com.welravel.skykids.network.auth.AuthTokenProvider;
import com.welravel.skykids.prefs.KeyValueStore;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AccountRepository implements AuthTokenProvider {
    public static final String FILE_ACCOUNT = "account";
    public static final String KEY_OAUTH_TOKEN = "oauth_token";
    public static final String KEY_USER_NAME = "user_name";

    private static final String CACHE_NAME = "account";
    private static final String TOKEN_TYPE = "OAUTH";

    private final KeyValueStore localStorage;
    private final SpsRepository spsService;
    private final ProfileRepository profileService;
    private final ConfigRepository configRepository;
    private final AsyncCache<AccountDetails> accountDetailsCache;
    private final AnalyticsTracker analytics;
    /**
     * The three subjects emit null purely as a signal, and as PublishSubjects they reach only
     * observers already subscribed when the event fires.
     */
    private final PublishSubject<Void> accountSignOutSubject = PublishSubject.create();
    private final PublishSubject<Void> accountChangedSubject = PublishSubject.create();
    private final PublishSubject<Void> signInSuccessfulSubject = PublishSubject.create();

    /**
     * Stays null until getAccountDetails emits, and getHouseholdId dereferences it.
     */
    private AccountDetails accountDetails;

    /**
     * Held only in memory; it is refilled from the profile service by initProfile.
     */
    private Map<ProfileIdKey, String> profileIdMap = new EnumMap<>(ProfileIdKey.class);
    /**
     * Defaults to "gb" until mapSpsResponse sets it from a response.
     */
    private String countryCode = "gb";

    public AccountRepository(KeyValueStore localStorage,
                             SuccessCacheFactory cacheFactory,
                             SpsRepository spsService,
                             ConfigRepository configRepository,
                             ProfileRepository profileService,
                             AnalyticsTracker analytics) {
        this.localStorage = localStorage;
        this.spsService = spsService;
        this.configRepository = configRepository;
        this.profileService = profileService;
        this.analytics = analytics;
        accountDetailsCache = cacheFactory.buildFileCache(CACHE_NAME, AccountDetails.class);
    }

    public boolean isSignedIn() {
        // A missing token reads back as the "" default, which counts as signed out.
        return !getAuthToken().isEmpty();
    }

    public void saveOAuthToken(String oAuthToken) {
        // The comparison runs before the put, so it checks against the previous token; saving the
        // same token again clears nothing and fires no event, and a null argument throws
        // NullPointerException here.
        if (!oAuthToken.equals(getAuthToken())) {
            profileIdMap.clear();
            clearMemoryCache();
            clearFileCache();
            // Fires before the new token is stored.
            accountChangedSubject.onNext(null);
        }
        localStorage.putString(FILE_ACCOUNT, KEY_OAUTH_TOKEN, oAuthToken);
    }

    public void setSignInSuccessful() {
        signInSuccessfulSubject.onNext(null);
    }

    public Observable<Void> onSignInSuccessful() {
        return signInSuccessfulSubject;
    }

    public Observable<Void> initProfile() {
        // Deferred so the checks run at subscription time; the exception below reaches the
        // subscriber as an error.
        return Observable.defer(() -> {
            // A fetch is needed only when the profile IDs or the saved user name are missing.
            if (profileIdMap.isEmpty() || getUserName().isEmpty()) {
                if (!isSignedIn()) throw new IllegalStateException("Must be signed in to fetch profile - requires auth token.");
                return profileService.getProfile(getAuthToken())
                        .doOnNext(profile -> {
                            populateProfileIdsFromObfuscatedIds(profile);
                            saveUserName(profile.getDetails().getUsername());
                        })
                        .onErrorResumeNext(e -> {
                            // Failures are tracked and swallowed: a single null is emitted, so
                            // subscribers complete normally with profile IDs left unset.
                            analytics.trackError(e.getMessage());

                            return Observable.just(null);
                        })
                        .map(profile -> null);
            }
            return Observable.just(null);
        });
    }

    private void saveUserName(String name) {
        localStorage.putString(FILE_ACCOUNT, KEY_USER_NAME, name);
    }

    public String getUserName() {
        return localStorage.getString(FILE_ACCOUNT, KEY_USER_NAME, "");
    }

    public String getProfileId(ProfileIdKey para) {
        // Returns null when initProfile has not filled the map.
        return profileIdMap.get(para);
    }

    private void populateProfileIdsFromObfuscatedIds(Profile profile) {
        // Cleared first, then every ProfileIdKey gets the profile's value.
        profileIdMap.clear();
        for (ProfileIdKey key : ProfileIdKey.values()) {
            profileIdMap.put(key, profile.getObfuscatedId(key));
        }
    }

    public void clearMemoryCache() {
        // Only the in-memory copy is dropped; the file cache survives.
        accountDetailsCache.clearMemory();
    }

    private void clearFileCache() {
        // Removing the token is what makes isSignedIn report false afterwards.
        localStorage.remove(FILE_ACCOUNT, KEY_OAUTH_TOKEN);
        localStorage.remove(FILE_ACCOUNT, KEY_USER_NAME);
        accountDetailsCache.clearAll();
    }

    @Override
    public String getAuthToken() {
        return localStorage.getString(FILE_ACCOUNT, KEY_OAUTH_TOKEN, "");
    }

    @Override
    public String getTokenType() {
        return TOKEN_TYPE;
    }

    public ConfigRepository getConfigRepository() {
        return configRepository;
    }

    public void signOut() {
        clearMemoryCache();
        clearFileCache();
        accountSignOutSubject.onNext(null);
    }

    /** Emits when account signed out successfully */
    public Observable<Void> onAccountSignedOut() {
        return accountSignOutSubject;
    }

    public Observable<Void> onAccountChanged() {
        return accountChangedSubject;
    }

    public Observable<AccountDetails> getAccountDetails() {
        // The fetch lambda calls the SPS repository and maps the payload; doOnNext records each
        // emitted result for getHouseholdId.
        return accountDetailsCache.getOrFetch(() -> spsService.getUserDetails()
                .map(this::mapSpsResponse))
                .doOnNext(accountDetails -> this.accountDetails = accountDetails);
    }

    public String getHouseholdId() {
        // Throws NullPointerException if getAccountDetails has not yet emitted.
        return accountDetails.getHouseholdId();
    }

    private AccountDetails mapSpsResponse(SpsUserDetailsResponsePayload response) {
        String dthCountryCode = response.getDthCountryCode();
        // For example "GBR" maps to "gb", null or "" falls back to "gb", and an unlisted code such
        // as "fra" yields "" from the mapper.
        countryCode = (dthCountryCode == null || dthCountryCode.isEmpty()) ? "gb" : CountryCodeMapper.toIso2Code(dthCountryCode);

        return new AccountDetails(
                response.getHouseholdId(),
                countryCode,
                getEntitlement(response.getContent(), configRepository.getBootstrapConfig().getStreamingEntitlement()),
                getEntitlement(response.getAccounts(), configRepository.getBootstrapConfig().getDownloadsEntitlement()));
    }

    private boolean getEntitlement(List<String> providedEntitlements, Entitlements.Entitlement entitlement) {
        // The entitlement holds when validation is off, or when any one predicate is met. With
        // predicates [["A","B"],["C"]] and provided ["c"], the second predicate matches
        // case-insensitively, giving true.
        return (!entitlement.validateSubscription || (providedEntitlements != null && ListExtensionsKt.exists(entitlement.predicates, p -> getPredicateValue(providedEntitlements, p))));
    }

    /**
     * Each predicate is a list of names that must all be present, ignoring case.
     */
    private boolean getPredicateValue(List<String> byDetails, List<String> entitlements) {
        for (String permission : entitlements) {
            boolean contains = ListExtensionsKt.exists(byDetails, s -> s.equalsIgnoreCase(permission));
            if (!contains) return false;
        }
        // An empty predicate never grants an entitlement.
        return !entitlements.isEmpty();
    }

    public String getCountryCode() {
        return countryCode;
    }
}
