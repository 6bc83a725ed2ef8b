/*
 * Acts as a process-wide facade that is set up in two stages and then routes each public call to a
 * network wrapper, heartbeat handler, account manager or PIN utility. init builds the instance
 * from InitParams: the vault, HMAC provider, clock, account and data managers, PIN utils and
 * context utils. setClientReady or setClientParams must come next: it stores device ids and server
 * settings in the data manager, then builds the network module, request handler, network wrapper
 * and heartbeat handler. Until then networkWrapper, requestHandler and heartbeatHandler stay null.
 * Most request methods build a payload from contextUtils device and client data and pass it, with
 * the caller's callback, to the network wrapper, and results come back only through that callback.
 */
package com.sky.sps.client;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.sky.time.Clock;
import com.sky.time.TimeApi;
import com.sky.sps.account.AccountManagerKeys;
import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.api.SpsNetworkWrapper;
import com.sky.sps.api.SpsRequestHandler;
import com.sky.sps.api.SpsRequestOrchestrator;
import com.sky.sps.api.SpsTokenStateRepository;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkRequestPayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.SpsCallType;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLRequestPayload;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.batch.SpsDLBatchItemStatus;
import com.sky.sps.api.downloads.cancel.SpsCancelDLRequestPayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLRequestPayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatExistsException;
import com.sky.sps.api.heartbeat.SpsHeartbeatHandler;
import com.sky.sps.api.heartbeat.SpsHeartbeatParams;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.heartbeat.SpsStreamPositionReader;
import com.sky.sps.api.heartbeat.timer.SpsHeartbeatTimer;
import com.sky.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsPassDetails;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceRequestPayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.sky.sps.errors.SpsInitException;
import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.network.callback.SpsLogoutCallback;
import com.sky.sps.network.callback.SpsParentalControlCallback;
import com.sky.sps.network.di.SpsNetworkModule;
import com.sky.sps.storage.SpsDataManager;
import com.sky.sps.utils.Base64Utils;
import com.sky.sps.utils.SpsContextUtils;
import com.sky.sps.utils.SpsLocationUtils;
import com.sky.sps.utils.SpsLogDelegate;
import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.SpsPinUtils;
import com.sky.sps.utils.TelephonyManagerUtils;
import com.sky.sps.utils.UtcTimeFormatter;
import com.sky.sps.vault.VaultApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single instance held in the static field; the constructor is package-private, so outside this
 * package it is reached through init and getApi.
 */
public final class SpsLibrary implements SpsLibraryApi {
    private final UtcTimeFormatter utcTimeFormatter;
    private final TelephonyManager telephonyManager;
    private final Resources resources;

    /**
     * Replaced by every init call that has non-null params, and read by getApi and setClientReady.
     */
    private static SpsLibrary instance;
    private HmacProvider hmacProvider;
    private VaultApi vaultApi;

    private final SpsProvider provider;
    private final SpsClient client;
    private final SpsAccountManager accountManager;
    private final SpsDataManager dataManager;
    private final SpsPinUtils pinUtils;

    private final OptionalParams optionalParams;
    private final Clock clock;

    /**
     * Taken from the context at construction and passed to the network module in setClientParams.
     */
    private File cacheDir;
    /**
     * Null until setClientParams runs; requestLogout checks this field to detect that
     * setClientParams was never called.
     */
    private SpsRequestHandler requestHandler;
    private SpsHeartbeatHandler heartbeatHandler;
    /**
     * Non-null only between scheduleHeartbeatProcess and stopHeartbeatProcess, and it guards
     * against a second timer running at once.
     */
    private SpsHeartbeatTimer heartbeatTimer;
    private SpsContextUtils contextUtils;

    /**
     * Asks the HMAC provider on each call rather than caching the result; setClientParams passes
     * the value into the network module.
     */
    public SpsClient getAppClientId() {
        return hmacProvider.getAppClientId();
    }

    @Override
    public OptionalParams getOptionalParams() {
        return optionalParams;
    }

    /**
     * Package-private and assigned only in setClientParams, so each network-backed method depends
     * on that call having run first.
     */
    SpsNetworkWrapper networkWrapper;

    /**
     * Construction order matters: client must come from the HMAC provider before the account
     * manager is built, the clock before the UTC formatter, and the data manager before the PIN
     * utils, which read device type and platform from it.
     */
    SpsLibrary(InitParams initParams) {
        SpsLogger.LOGGER.log("SpsLibrary initialised.");

        vaultApi = initParams.getVaultApi();
        hmacProvider = initParams.getHmacProvider();
        client = hmacProvider.getClient();

        optionalParams = new OptionalParams();

        // Reuses the shared TimeApi clock if one already exists; otherwise it creates one from the
        // context and the universal time given in InitParams.
        clock = TimeApi.isInitialized() ? TimeApi.getInstance() :
                TimeApi.getOrCreate(initParams.getContext(), initParams.getUniversalTimeMillis());

        accountManager = new SpsAccountManager(vaultApi, client);

        dataManager = new SpsDataManager(initParams);

        utcTimeFormatter = new UtcTimeFormatter(clock);

        telephonyManager = (TelephonyManager) initParams.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        resources = initParams.getContext().getResources();

        provider = initParams.getSpsProvider();

        pinUtils = new SpsPinUtils(vaultApi, dataManager.getDeviceType(),
                dataManager.getDevicePlatform(), new SpsLogDelegate(),
                new Base64Utils(), resources);

        contextUtils = new SpsContextUtils(optionalParams);

        cacheDir = initParams.getContext().getCacheDir();
    }

    /**
     * Throws SpsInitException if init was never called, or was only ever called with null params,
     * because both leave instance null.
     */
    public static SpsLibraryApi getApi() {
        if (instance == null) {
            throw new SpsInitException("SPS Library was not initialized properly");
        } else {
            return instance;
        }
    }

    /**
     * A null argument is ignored, so any earlier instance stays in place. A second non-null call
     * replaces the instance and drops all its state, including any running heartbeat timer
     * reference and the network wrapper.
     */
    public static void init(InitParams initParams) {
        SpsLogger.LOGGER.log("init");
        if (initParams != null) {
            instance = new SpsLibrary(initParams);
        }
    }

    /**
     * Static entry point for the second stage; it throws SpsInitException rather than creating an
     * instance, so init must come first.
     */
    public static void setClientReady(ClientParams clientParams) {
        SpsLogger.LOGGER.log("setClientReady");

        SpsLibrary spsLibrary = instance;
        if (spsLibrary != null) {
            spsLibrary.setClientParams(clientParams);
        } else {
            throw new SpsInitException("Init must be called before");
        }
    }

    /**
     * completeInitialisation runs first because the request handler below reads the device ids,
     * and the network module gets the data manager after server URL and timeouts are set. Values
     * read here, such as the country code, provider name, territory, proposition, persona id and
     * the isDcmEnabled flag, are taken once. Later changes to them do not reach the objects built
     * here unless this method is called again, which rebuilds every network object.
     */
    @Override
    public void setClientParams(ClientParams clientParams) {
        SpsLogger.LOGGER.log("setClientParams");
        completeInitialisation(clientParams);

        // The country code is passed as a value read at this moment, so setting a different one on
        // optionalParams later does not update this location helper.
        SpsLocationUtils spsLocationUtils = new SpsLocationUtils(
                new TelephonyManagerUtils(telephonyManager), optionalParams.getCountryCode());

        SpsNetworkModule spsNetworkModule = new SpsNetworkModule(spsLocationUtils,
                dataManager, accountManager, optionalParams, clock, provider,
                getAppClientId(), cacheDir, hmacProvider, vaultApi);

        SpsTokenStateRepository spsTokenStateRepository =
                new SpsTokenStateRepository(accountManager);
        SpsRequestOrchestrator spsRequestOrchestrator = new SpsRequestOrchestrator(
                spsNetworkModule.getSpsErrorParser(), spsNetworkModule.getOkHttpUtils());

        // The request handler gets plain copies of identity values from the data and account
        // managers, so it must be built after completeInitialisation has stored the device and DRM
        // device ids.
        requestHandler =
                new SpsRequestHandler(spsTokenStateRepository, accountManager,
                        spsRequestOrchestrator, provider.getName(), dataManager.getTerritory(),
                        dataManager.getProposition().name(), accountManager.getPersonaId(),
                        dataManager.getDeviceId(), dataManager.getDrmDeviceId(),
                        dataManager.getDeviceInfo().getType(),
                        dataManager.getDeviceInfo().getPlatform(),
                        spsNetworkModule.getSpsErrorParser());

        networkWrapper = new SpsNetworkWrapper(requestHandler,
                spsNetworkModule.getAuthService(), spsNetworkModule.getBookmarkingService(),
                spsNetworkModule.getBookmarkingServiceWithCache(),
                spsNetworkModule.getRecentlyWatchedService(), spsNetworkModule.getDownloadService(),
                spsNetworkModule.getHeartbeatService(), spsNetworkModule.getRegisterDeviceService(),
                spsNetworkModule.getSpsPlayService());

        // The handler is built before the wrapper, and the wrapper takes the handler. This setter
        // then closes the loop so the handler can ask the wrapper to create login calls.
        requestHandler.setSpsLoginCallCreator(networkWrapper);
        // The DCM flag is fixed into the heartbeat handler here, while scheduleHeartbeatProcess
        // and stopHeartbeatProcess read it again from optionalParams on each call.
        heartbeatHandler = new SpsHeartbeatHandler(optionalParams.isDcmEnabled(), networkWrapper,
                spsNetworkModule.getSpsErrorParser());
    }

    /**
     * Device and DRM device ids are always taken from clientParams. Server settings come either
     * from the vault (offline mode) or from clientParams (online mode).
     */
    public void completeInitialisation(ClientParams clientParams) {
        dataManager.setDeviceId(clientParams.getDeviceId());
        dataManager.setDrmDeviceId(clientParams.getDrmDeviceId());

        if (clientParams.isOfflineMode()) {
            restoreOfflineConfig();
        } else {
            applyClientConfig(clientParams);
        }
    }

    /**
     * Reads the two values that applyClientConfig wrote to the vault on an earlier online start. A
     * missing timeout leaves it at 0, and a stored value that is not an integer makes
     * Integer.parseInt throw NumberFormatException. Retries and read timeout are not restored
     * here.
     */
    private void restoreOfflineConfig() {
        String serverUrl = vaultApi.readValue(AccountManagerKeys.SERVER_URL);
        String timeoutMillis = vaultApi.readValue(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT);

        int networkSilenceTimeoutMillis = 0;

        if (timeoutMillis != null) {
            networkSilenceTimeoutMillis = Integer.parseInt(timeoutMillis);
        }

        dataManager.setServerUrl(serverUrl);
        dataManager.setNetworkSilenceTimeoutMillis(networkSilenceTimeoutMillis);
    }

    /**
     * Besides filling the data manager, this saves the server URL and silence timeout in the vault
     * for later offline starts. For example, a timeout of 30000 is stored as the string "30000"
     * and parsed back to 30000 by restoreOfflineConfig.
     */
    private void applyClientConfig(ClientParams clientParams) {
        dataManager.setServerUrl(clientParams.getServerUrl());
        dataManager.setNetworkSilenceTimeoutMillis(clientParams.getNetworkSilenceTimeoutMillis());
        dataManager.setNetworkRequestRetries(clientParams.getNumberOfNetworkRequestRetries());
        dataManager.setReadTimeoutMillis(clientParams.getReadTimeoutMillis());
        vaultApi.writeValue(AccountManagerKeys.SERVER_URL, clientParams.getServerUrl());

        vaultApi.writeValue(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT,
                Integer.toString(clientParams.getNetworkSilenceTimeoutMillis()));
    }

    public SpsAccountManager getSpsAccountManager() {
        return accountManager;
    }

    /**
     * Pass-through variants differ only in the flags they pass: the PIN-override variants always
     * send pinOverride true and a null testMode.
     */
    @Override
    public void getLiveToken(String activitySignal, String testMode,
            SpsCallback<SpsPlayLiveResponsePayload> callback) {
        requestLiveToken(activitySignal, false, testMode, callback);
    }

    @Override
    public void getLiveTokenWithPinOverride(String activitySignal,
            SpsCallback<SpsPlayLiveResponsePayload> callback) {
        requestLiveToken(activitySignal, true, null, callback);
    }

    /**
     * The device block is built for the LINEAR call type, and the PIN-override choice travels as a
     * separate argument to the wrapper, not inside the payload.
     */
    private void requestLiveToken(String activitySignal, boolean pinOverride, String testMode,
            SpsCallback<SpsPlayLiveResponsePayload> callback) {
        SpsLogger.LOGGER.log("getLiveToken");

        SpsPlayLiveRequestPayload spsPlayLiveRequestPayload = new SpsPlayLiveRequestPayload(
                contextUtils.getDevice(SpsCallType.LINEAR), contextUtils.getClient(), activitySignal, testMode);
        networkWrapper.getLiveToken(pinOverride, spsPlayLiveRequestPayload, callback);
    }

    @Override
    public void getLiveTokenForRestart(String activitySignal, String testMode, String eventId,
            SpsCallback<SpsPlayLiveResponsePayload> callback) {
        requestLiveTokenForRestart(activitySignal, false, testMode, eventId, callback);
    }

    @Override
    public void getLiveTokenForRestartWithPinOverride(String activitySignal, String eventId,
            SpsCallback<SpsPlayLiveResponsePayload> callback) {
        requestLiveTokenForRestart(activitySignal, true, null, eventId, callback);
    }

    /**
     * Same as requestLiveToken, but the payload also carries the eventId, using the five-argument
     * payload constructor that takes a String last.
     */
    private void requestLiveTokenForRestart(String activitySignal, boolean pinOverride,
            String testMode, String eventId, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        SpsLogger.LOGGER.log("getLiveTokenForRestart");

        SpsPlayLiveRequestPayload spsPlayLiveRequestPayload = new SpsPlayLiveRequestPayload(
                contextUtils.getDevice(SpsCallType.LINEAR), contextUtils.getClient(), activitySignal, testMode,
                eventId);
        networkWrapper.getLiveToken(pinOverride, spsPlayLiveRequestPayload, callback);
    }

    @Override
    public void getLiveTokenWithPassDetails(String activitySignal, String testMode,
            SpsPassDetails spsPassDetails, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        requestLiveTokenWithPassDetails(activitySignal, spsPassDetails, false, testMode, callback);
    }

    @Override
    public void getLiveTokenWithPassDetailsWithPinOverride(String activitySignal,
            SpsPassDetails passDetails, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        requestLiveTokenWithPassDetails(activitySignal, passDetails, true, null, callback);
    }

    /**
     * Same live-token request, but the payload carries the pass details instead of an event id,
     * selected by the SpsPassDetails constructor overload.
     */
    private void requestLiveTokenWithPassDetails(String activitySignal,
            SpsPassDetails spsPassDetails, boolean pinOverride, String testMode,
            SpsCallback<SpsPlayLiveResponsePayload> callback) {
        SpsLogger.LOGGER.log("getLiveTokenWithPassDetails");
        SpsPlayLiveRequestPayload spsPlayLiveRequestPayload = new SpsPlayLiveRequestPayload(
                contextUtils.getDevice(SpsCallType.LINEAR), contextUtils.getClient(), activitySignal, testMode,
                spsPassDetails);
        networkWrapper.getLiveToken(pinOverride, spsPlayLiveRequestPayload, callback);
    }

    @Override
    public void getVodToken(String contentId, String testMode,
            SpsCallback<SpsPlayVodResponsePayload> callback) {
        requestVodToken(contentId, false, testMode, callback);
    }

    @Override
    public void getVodTokenWithPinOverride(String contentId,
            SpsCallback<SpsPlayVodResponsePayload> callback) {
        requestVodToken(contentId, true, null, callback);
    }

    /**
     * Uses the VOD call type for the device block, with contentId first in the payload. The PIN
     * override goes to the wrapper exactly as in the live requests.
     */
    private void requestVodToken(String contentId, boolean pinOverride, String testMode,
            SpsCallback<SpsPlayVodResponsePayload> callback) {
        SpsLogger.LOGGER.log("getVodToken");

        SpsPlayVodRequestPayload spsPlayVodRequestPayload = new SpsPlayVodRequestPayload(contentId,
                contextUtils.getDevice(SpsCallType.VOD), contextUtils.getClient(), testMode);
        networkWrapper.getVodToken(pinOverride, spsPlayVodRequestPayload, callback);
    }

    /**
     * Uses the DOWNLOAD call type and has no PIN-override or test-mode variant.
     */
    @Override
    public void getDownloadToken(String contentId,
            SpsCallback<SpsInitDLResponsePayload> callback) {
        SpsLogger.LOGGER.log("getDownloadToken");
        SpsInitDLRequestPayload spsInitDLRequestPayload = new SpsInitDLRequestPayload(contentId,
                contextUtils.getDevice(SpsCallType.DOWNLOAD));
        networkWrapper.initDownload(spsInitDLRequestPayload, callback);
    }

    /**
     * If DCM is disabled, it reports dcmDisabled to the callback and returns without creating a
     * timer or throwing. Otherwise a second call without stopHeartbeatProcess throws
     * SpsHeartbeatExistsException and leaves the first timer running. The new timer shares the
     * heartbeat handler built in setClientParams, so heartbeatHandler must exist before this is
     * called.
     */
    @Override
    public void scheduleHeartbeatProcess(SpsBasePlayEvents playEvents,
            SpsStreamPositionReader streamPositionReader,
            SpsHeartbeatCallback dcmMonitoringCallback) throws SpsHeartbeatExistsException {
        SpsLogger.LOGGER.log("scheduleHeartbeatProcess");

        if (!optionalParams.isDcmEnabled()) {
            dcmMonitoringCallback.dcmDisabled();
            return;
        }

        if (heartbeatTimer != null) {
            throw new SpsHeartbeatExistsException("Schedule HeartBeat was called again "
                    + "without calling stopHeartBeat");
        } else {
            heartbeatTimer = new SpsHeartbeatTimer(heartbeatHandler, streamPositionReader,
                    dcmMonitoringCallback);
        }

        SpsHeartbeatParams heartbeatParams = new SpsHeartbeatParams(playEvents);
        heartbeatTimer.scheduleStartHeartbeat(heartbeatParams);
    }

    @Override
    public void stopHeartbeatProcess() {
        SpsLogger.LOGGER.log("stopHeartbeatProcess");

        // Also checks DCM, so if the flag turns off while a timer exists, the timer is neither
        // stopped nor cleared, and a later schedule call with DCM on again would throw.
        if (null != heartbeatTimer && optionalParams.isDcmEnabled()) {
            heartbeatTimer.stopHeartbeat();
            heartbeatTimer = null;
        }
    }

    /**
     * Sends a single heartbeat through the handler directly, bypassing the timer and the DCM
     * check, and is keyed by download id.
     */
    @Override
    public void doHeartbeat(String downloadId, int secondsElapsed,
            SpsCallback<SpsHeartbeatStartResponsePayload> callback) {
        SpsLogger.LOGGER.log("doHeartbeat");
        heartbeatHandler.doHeartBeat(downloadId, secondsElapsed, callback);
    }

    /**
     * The elapsed seconds here are a long, while doHeartbeat takes an int.
     */
    @Override
    public void doHeartbeatStop(String downloadId, long secondsElapsed,
            SpsCallback<SpsHeartbeatStopResponsePayload> callback) {
        SpsLogger.LOGGER.log("doHeartbeatStop");
        heartbeatHandler.sendHeartbeatStop(downloadId, secondsElapsed, callback);
    }

    /**
     * Builds one status item per transaction id, each with the same status, keeping duplicates and
     * order. For example, ids ["a","b"] with one status give two items. An empty list still sends
     * a request with no items.
     */
    @Override
    public void doBatchUpdate(List<String> transactionIds,
            SpsBatchUpdateStatus batchUpdateStatus,
            SpsCallback<SpsBatchUpdateDLResponsePayload> callback) {
        SpsLogger.LOGGER.log("doBatchUpdate");
        List<SpsDLBatchItemStatus> spsDLBatchItemStatuses = new ArrayList<>();
        for (String transactionId : transactionIds) {
            spsDLBatchItemStatuses.add(new SpsDLBatchItemStatus(transactionId, batchUpdateStatus));
        }

        SpsBatchUpdateDLRequestPayload spsBatchUpdateDLRequestPayload =
                new SpsBatchUpdateDLRequestPayload(spsDLBatchItemStatuses);
        networkWrapper.batchUpdateDownloads(spsBatchUpdateDLRequestPayload, callback);
    }

    /**
     * Storage is delegated to the account manager, and no network call is made.
     */
    @Override
    public void saveWebOAuthToken(String token) {
        SpsLogger.LOGGER.log("saveWebAuthToken");
        accountManager.saveWebOAuthToken(token);
    }

    @Override
    public String getWebOAuthToken() {
        SpsLogger.LOGGER.log("getWebAuthToken");

        return accountManager.getWebOAuthToken();
    }

    /**
     * Writes to the account manager only. The data manager's device id, which the request handler
     * uses, comes from ClientParams in completeInitialisation and is not changed here.
     */
    @Override
    public void saveDeviceId(String id) {
        SpsLogger.LOGGER.log("saveDeviceId id=" + id);
        accountManager.setDeviceId(id);
    }

    @Override
    public String getDeviceId() {
        String deviceId = accountManager.getDeviceId();
        SpsLogger.LOGGER.log("getDeviceId returns id="+deviceId);
        return deviceId;
    }

    /**
     * Deletes the locally stored token through the account manager, with no network request.
     */
    @Override
    public void resetOTTToken() {
        accountManager.deleteOttToken();
    }

    /**
     * Fails fast with SpsInitException when setClientParams has not run. The logout callback gets
     * the request handler so the response can be handled there.
     */
    @Override
    public void requestLogout() {
        SpsLogger.LOGGER.log("deleteAllTokens");
        if (requestHandler == null) {
            throw new SpsInitException("Method setClientParams was not called.");
        }

        networkWrapper.logout(new SpsLogoutCallback(requestHandler));
    }

    @Override
    public boolean isAuthTokenAvailable() {
        SpsLogger.LOGGER.log("isAuthTokenAvailable");
        return accountManager.isAuthTokenAvailable();
    }

    /**
     * PIN checks are answered locally by SpsPinUtils, which was built from the vault, device type
     * and platform, and make no network call.
     */
    @Override
    public boolean validatePin(String pin) {
        SpsLogger.LOGGER.log("validatePin");
        return pinUtils.verify(pin);
    }

    @Override
    public boolean isPinRequired(String pinLevel) {
        SpsLogger.LOGGER.log("isPinRequired");
        return pinUtils.isPinRequired(pinLevel);
    }

    @Override
    public boolean isPinSetUp() {
        SpsLogger.LOGGER.log("isPinSetUp");

        return pinUtils.isPinSetUp();
    }

    @Override
    public void notifyDownloadDeleted(String downloadId,
            SpsCallback<SpsDeleteDLResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("notifyDownloadDeleted");
        networkWrapper.notifyDeletedDownload(downloadId, spsCallback);
    }

    @Override
    public void notifyDownloadCancelled(String downloadId,
            SpsCallback<SpsCancelDLResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("notifyDownloadCancelled");

        SpsCancelDLRequestPayload spsCancelDLRequestPayload = new SpsCancelDLRequestPayload();
        networkWrapper.notifyCanceledDownload(downloadId, spsCancelDLRequestPayload, spsCallback);
    }

    /**
     * With DCM disabled, the callback gets onSuccess(null) at once on the calling thread, so
     * callers must accept a null payload.
     */
    @Override
    public void registerDevice(SpsCallback<SpsRegisterDeviceResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("registerDevice");

        if (optionalParams.isDcmEnabled()) {
            SpsRegisterDeviceRequestPayload spsRegisterDeviceRequestPayload =
                    new SpsRegisterDeviceRequestPayload();
            networkWrapper.registerDevice(spsRegisterDeviceRequestPayload, spsCallback);
        } else {
            spsCallback.onSuccess(null);
        }
    }

    @Override
    public void getDownloadInitToken(SpsProtectionType spsProtectionType,
            SpsCallback<SpsBaseProtectionPayload> spsCallback) {
        SpsLogger.LOGGER.log("getDownloadInitToken");
        networkWrapper.getInitDownloadToken(spsProtectionType, spsCallback);
    }

    @Override
    public void getDownloads(SpsDownloadStatus spsDownloadStatus,
            Integer limit,
            SpsCallback<SpsGetDLResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("getDownloads");
        networkWrapper.getDownloads(spsDownloadStatus, limit, spsCallback);
    }

    /**
     * The callback is wrapped together with the account manager, so the response passes through
     * SpsParentalControlCallback before the caller's callback receives it.
     */
    @Override
    public void updateParentalControlInfo(
            SpsCallback<SpsParentalControlResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("updateParentalControlInfo");
        networkWrapper.getParentalControl(new SpsParentalControlCallback(accountManager, spsCallback));
    }

    @Override
    public void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("getUserDetails");
        networkWrapper.getUserDetails(spsCallback);
    }

    /**
     * Always passes a fixed 50 as the second argument; callers cannot change it through this
     * method.
     */
    @Override
    public void getRecentlyWatchedItems(SpsCallback<SpsRecentlyWatchedResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("getRecentlyWatched");
        networkWrapper.getRecentlyWatched(spsCallback,50);
    }

    /**
     * Nullable Integer and Long parameters are handed to the wrapper unchanged, so treating null
     * is left to it.
     */
    @Override
    public void getAllBookmarks(Integer maxResultsPerPage, Integer initialOffset,
            Long sinceTimeInUnixMillis,
                SpsCallback<SpsGetAllBookmarksResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("getAllBookmarks");
        networkWrapper.getAllBookmarks(maxResultsPerPage, initialOffset, sinceTimeInUnixMillis,
                spsCallback);
    }

    /**
     * Blocking variant that returns on the calling thread and lets IOException and
     * IllegalStateException from the wrapper reach the caller.
     */
    @Override
    public SpsGetAllBookmarksResponsePayload getAllBookmarksSync(Integer maxResultsPerPage,
            Integer initialOffset, Long sinceTimeInUnixMillis) throws IllegalStateException,
            IOException {
        SpsLogger.LOGGER.log("getAllBookmarksSync");
        return networkWrapper.getAllBookmarksSync(maxResultsPerPage, initialOffset,
                sinceTimeInUnixMillis);
    }

    @Override
    public void getBookmark(String contentId, SpsCallback<SpsGetBookmarkResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("getBookmark");
        networkWrapper.getBookmark(contentId, spsCallback);
    }

    /**
     * The bookmark timestamp is taken from the library clock through the UTC formatter at call
     * time, while the device id comes from the caller rather than from the data manager.
     */
    @Override
    public void createBookmark(String contentId, Integer playheadPosition, String deviceId,
            SpsCallback<SpsCreateBookmarkResponsePayload> spsCallback) {
        SpsLogger.LOGGER.log("createBookmark");
        SpsCreateBookmarkRequestPayload spsCreateBookmarkRequestPayload =
                new SpsCreateBookmarkRequestPayload(playheadPosition, deviceId,
                        utcTimeFormatter.getUtcTimeInUnix());
        networkWrapper.createBookmark(contentId, spsCreateBookmarkRequestPayload, spsCallback);
    }
}
