/*
 * Holds the whole app configuration as one object made of section objects. Getters mostly reach
 * one level down, for example login.webForm.endpoint. Most getters dereference their section
 * without a check, so they assume it is present. A few return a fallback when a section or value
 * is null, and the token exchange getters throw when their section is absent.
 */
package com.welravel.service.config.model;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This is a class which is related to the configurations.
 */
@SuppressWarnings({"FieldCanBeLocal", "TypeParameterHidesVisibleType"})
public class Configuration {
    // Section fields stay null until the constructor or Gson sets them, and most getters below
    // dereference them directly.
    private AppPreview appPreview;
    private Info info;
    private FeatureToggles featureToggles;
    private Entitlements entitlements;
    private Drm drm;
    private Conviva conviva;
    private Pcms pcms;
    private Games games;
    private Streaming streaming;
    private PersonaStore personaStore;
    private Profile profile;
    private Download download;
    private Search search;
    private ForceUpgrade forceUpgrade;
    // When RemoteConfigProvider's default Gson parses the encrypted file, JSON keys must equal
    // these field names, for example accountManagement rather than the constructor's
    // account_management. A key that does not match leaves the field null.
    private Endpoint accountManagement;
    private Endpoint deviceManagement;
    private Endpoint subscriptionManagement;
    private GrownUps grownUps;
    private Login login;
    private NetworkTimeouts networkTimeouts;
    private VersionMigrator versionMigrator;
    private CrashReporting crashReporting;
    private List<String> homeTerritories;
    private List<String> euCountries;
    private Mix mix;
    private Kantar kantarMediaTracking;
    private Comscore comscore;
    private Endpoint adobeHeartbeat;

    // Parameter order differs from field order, and several parameters use underscore names. Each
    // one is assigned to its matching camel-case field, so all 28 fields are set here.
    public Configuration(Endpoint account_management, Endpoint adobe_heartbeat, AppPreview app_preview, Endpoint device_management, Conviva conviva, Download download, Drm drm, Entitlements entitlements, FeatureToggles featureToggles, ForceUpgrade forceUpgrade, Games games, GrownUps grown_ups, Info info, Kantar kantarMediaTracking, Login login, Mix mix, NetworkTimeouts networkTimeouts, Pcms pcms, PersonaStore personaStore, Profile profile, Search search, Streaming streaming, Endpoint subscription_management, VersionMigrator versionMigrator, CrashReporting crashReporting, List<String> homeTerritories, List<String> euCountries, Comscore comscore) {
        this.accountManagement = account_management;
        this.adobeHeartbeat = adobe_heartbeat;
        this.appPreview = app_preview;
        this.deviceManagement = device_management;
        this.conviva = conviva;
        this.download = download;
        this.drm = drm;
        this.entitlements = entitlements;
        this.featureToggles = featureToggles;
        this.forceUpgrade = forceUpgrade;
        this.games = games;
        this.grownUps = grown_ups;
        this.info = info;
        this.kantarMediaTracking = kantarMediaTracking;
        this.login = login;
        this.mix = mix;
        this.networkTimeouts = networkTimeouts;
        this.pcms = pcms;
        this.personaStore = personaStore;
        this.profile = profile;
        this.search = search;
        this.streaming = streaming;
        this.subscriptionManagement = subscription_management;
        this.versionMigrator = versionMigrator;
        this.crashReporting = crashReporting;
        this.homeTerritories = homeTerritories;
        this.euCountries = euCountries;
        this.comscore = comscore;
    }

    // minVersion is a string parsed as an int on every call, so a non-numeric value throws
    // NumberFormatException. The check is strict: minVersion "120" with versionCode 115 gives
    // true, and with 120 gives false.
    public boolean isUpgradeAvailable(int versionCode) {
        return Integer.parseInt(forceUpgrade.minVersion) > versionCode;
    }

    public String getUpgradeMessage() {
        return forceUpgrade.message;
    }

    public List<Info.WebView> getWebViews() {
        return info.webViews;
    }

    // The three login getters below read login.webForm, so both login and webForm must be present.
    public String getLoginEndpoint() {
        return login.webForm.endpoint;
    }

    public String getLoginRedirectionScheme() {
        return login.webForm.redirectionScheme;
    }

    public ForceUserName getLoginFormElements() {
        return login.webForm.forceUsername;
    }

    public Conviva getConviva() {
        return conviva;
    }

    public String getPersonaStoreEndpoint() {
        return personaStore.endpoint;
    }

    public int getMaxPersonas() {
        return personaStore.maxPersonas;
    }

    public Map<String, String> getPersonaStoreHeaders() {
        return personaStore.headers;
    }

    public String getProfileServiceEndpoint() {
        return profile.endpoint;
    }

    public Map<String, String> getProfileServiceHeaders() {
        return profile.headers;
    }

    public String getPcmsEndpoint() {
        return pcms.endpoint;
    }

    public Map<String, String> getPcmsHeaders() {
        return pcms.headers;
    }

    // This is the only setter. Replacing pcms changes what the three pcms getters return
    // afterwards.
    public void setPcms(Pcms pcms) { this.pcms = pcms; }

    public DeepLink getPcmsDeepLink() {
        return pcms.deepLink;
    }

    public String getGamesHeroImageEndpoint() {
        // A missing heroImage gives an empty string, but games itself must still be present.
        return games.heroImage != null ? games.heroImage.endpoint : "";
    }

    public int getDaysToKeepSinceLastPlay() {
        return games.daysToKeepSinceLastPlay;
    }

    public int getEuPortabilityDaysThreshold() {
        return games.euPortabilityDaysThreshold;
    }

    public GrownUps.ProfileLegal getProfileLegal() {
        return grownUps.profileLegal;
    }

    public String getSpsEndpoint() {
        return streaming.endpoint;
    }

    public boolean getSpsSignatureRequired() {
        return streaming.signatureRequired;
    }

    public String getRegionAndTimeInfoEndpoint() {
        return streaming.regionAndTimeInfoEndpoint;
    }

    public float getLastWatchedThreshold() {
        return streaming.lastWatchedThreshold;
    }

    public long getDownloadsBitrate() {
        return download.targetBitrate;
    }

    public Map<String, String> getUserProps() {
        return drm.userProps;
    }

    public String getSearchEndpoint() {
        return search.endpoint;
    }

    public Map<String, Search.BouquetItem> getSearchBouquets() {
        return search.bouquets;
    }

    // Fills search.imageUrlFormat through String.format. For example, the pattern img/%s.png with
    // id 42 gives img/42.png, and the id is ignored if the pattern has no specifier.
    public String getSearchImageUrl(String id) {
        return String.format(search.imageUrlFormat, id);
    }

    public boolean areGamesEnabled() {
        return featureToggles.gamesEnabled;
    }

    public boolean isSearchEnabled() {
        return featureToggles.searchEnabled;
    }

    public boolean areDownloadsEnabled() {
        return featureToggles.downloadsEnabled;
    }

    public boolean isComscoreEnabled() {
        return featureToggles.comscoreEnabled;
    }

    public boolean isUpNextEnabled() {
        return featureToggles.upNextEnabled;
    }

    public boolean isLastWatchedEnabled() {
        return featureToggles.lastWatchedEnabled;
    }

    public boolean isAgeRatingBadgesEnabled() {
        return featureToggles.ageRatingBadgesEnabled;
    }

    public boolean isShowScreenEpisodeAgeFilteringEnabled() {
        return featureToggles.showScreenEpisodeAgeFilteringEnabled;
    }

    public boolean isInfoPageEnabled() {
        return featureToggles.infoPageEnabled;
    }

    public boolean isMediaTrackingEnabled() {
        return featureToggles.mediaTrackingEnabled;
    }

    public boolean isKantarMediaTrackingEnabled() {
        return featureToggles.kantarMediaTrackingEnabled;
    }

    public boolean isCrashReportingEnabled() {
        // crashReportingEnabled is a nullable Boolean, so an absent value means enabled: null
        // gives true and false gives false.
        return featureToggles.crashReportingEnabled != null ? featureToggles.crashReportingEnabled : true;
    }

    public boolean isAdobeHeartbeatEnabled() {
        return featureToggles.adobeHeartbeatEnabled;
    }

    public boolean areChristmasAssetsEnabled() {
        return featureToggles.christmasAssetsEnabled;
    }

    public Entitlements getEntitlements() {
        return entitlements;
    }

    public Entitlements.Entitlement getStreamingEntitlement() {
        // The streaming and download entitlement getters both read the entitlements section, which
        // must be present.
        return entitlements.streaming;
    }

    public Entitlements.Entitlement getDownloadsEntitlement() {
        return entitlements.download;
    }

    public String getAccountManagementEndpoint() {
        return accountManagement.endpoint;
    }

    public String getDeviceManagementEndpoint() {
        return deviceManagement.endpoint;
    }

    public String getSubscriptionManagementEndpoint() {
        return subscriptionManagement.endpoint;
    }

    public String getMixLeftBuddyImageEndpoint() {
        // An absent buddy image falls back to "/", rather than the empty string used for games and
        // Adobe heartbeat.
        return mix.leftBuddyImage != null ? mix.leftBuddyImage.endpoint : "/";
    }

    public String getMixRightBuddyImageEndpoint() {
        return mix.rightBuddyImage != null ? mix.rightBuddyImage.endpoint : "/";
    }

    // The three timeout getters delegate to NetworkTimeouts and, like most getters here, need
    // networkTimeouts to be non-null.
    public int[] getCheapNetworkTimeouts() {
        return networkTimeouts.getCheapTimeouts();
    }

    public int[] getExpensiveNetworkTimeouts() {
        return networkTimeouts.getExpensiveTimeouts();
    }

    public int getNonIdempotentTimeout() {
        return networkTimeouts.getNonIdempotentTimeout();
    }

    public String getTokenExchangeEndpoint() {
        // Each token exchange getter throws RuntimeException when login.tokenExchange is null, so
        // check is2StepLoginEnabled first. login itself must still be non-null.
        if (!is2StepLoginEnabled()) throw new RuntimeException("2 step login not enabled");
        return login.tokenExchange.endpoint;
    }

    public String getTokenExchangeClientId() {
        if (!is2StepLoginEnabled()) throw new RuntimeException("2 step login not enabled");
        return login.tokenExchange.clientId;
    }

    public String getTokenExchangeRedirectionUri() {
        if (!is2StepLoginEnabled()) throw new RuntimeException("2 step login not enabled");
        return login.tokenExchange.redirectionUri;
    }

    public Map<String, String> getTokenExchangeHeaders() {
        if (!is2StepLoginEnabled()) throw new RuntimeException("2 step login not enabled");
        return login.tokenExchange.headers;
    }

    public boolean isNestedPayloadToken() {
        // The && short-circuits, so a null tokenExchange returns false instead of being
        // dereferenced.
        return is2StepLoginEnabled() && login.tokenExchange.isNestedPayloadToken;
    }

    public boolean is2StepLoginEnabled() {
        // Two-step login is on exactly when the tokenExchange section exists, and no separate flag
        // is read.
        return login.tokenExchange != null;
    }

    // Both app preview getters need appPreview to be non-null.
    public String getAppPreviewFilename() {
        return appPreview.filename;
    }

    public boolean isAppPreviewVideo() {
        return appPreview.isVideo;
    }

    public String getDeleteAllAppDataUnderVersion() {
        // Returned as a raw string, with no parsing as a version here.
        return versionMigrator.deleteAllAppDataUnderVersion;
    }

    public String getDevCrashReportingEndpoint() {
        // A missing crashReporting section gives null for both endpoints, unlike the string
        // fallbacks used elsewhere in this class.
        return crashReporting != null ? crashReporting.getDevEndpoint() : null;
    }

    public String getProdCrashReportingEndpoint() {
        return crashReporting != null ? crashReporting.getProdEndpoint() : null;
    }

    public List<String> getHomeTerritories() {
        // A null list becomes Collections.emptyList(), which is immutable. Callers always get a
        // list, but cannot add to it when the field was null.
        return homeTerritories == null ? Collections.emptyList() : homeTerritories;
    }

    public List<String> getEUCountries() {
        return euCountries == null ? Collections.emptyList() : euCountries;
    }

    public Kantar getKantar() {
        return kantarMediaTracking;
    }

    public Comscore getComscore() {
        return comscore;
    }

    public String getAdobeHeartbeatEndpoint() {
        // Without an adobeHeartbeat section, the endpoint is the empty string.
        return adobeHeartbeat != null ? adobeHeartbeat.endpoint : "";
    }
}
