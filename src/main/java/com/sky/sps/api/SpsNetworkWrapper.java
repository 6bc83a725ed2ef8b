/*
 * Turns each SPS endpoint into one method: it asks the matching service for a Retrofit call, wraps
 * that call and the caller's callback in an SpsCallRetrofit, and passes the wrapper to the shared
 * SpsRequestHandler. The handler decides by token state whether the call is sent now, waits behind
 * a login, or fails at once. It also resends the call after an expired-token error, so callers
 * only see the final result. Logout and the blocking bookmarks read take their own handler paths,
 * and the class can serve as the login call creator that executeAsync requires to be set.
 */
package com.sky.sps.api;

import com.sky.sps.api.auth.SpsLoginRequestPayload;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.api.auth.SpsLogoutResponsePayload;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkRequestPayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLRequestPayload;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLRequestPayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLRequestPayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceRequestPayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.network.callback.SpsLoginCallback;
import com.sky.sps.network.service.AuthService;
import com.sky.sps.network.service.BookmarkingService;
import com.sky.sps.network.service.DownloadService;
import com.sky.sps.network.service.HeartbeatService;
import com.sky.sps.network.service.PlayService;
import com.sky.sps.network.service.RecentlyWatchedService;
import com.sky.sps.network.service.RegisterDeviceService;

import java.io.IOException;

/**
 * Class for wrapping the network API, so that users will not add their own network implementation code.
 * All API calls coming from SPS SDK should be done through this class.
 */
public class SpsNetworkWrapper implements SpsLoginCallCreator {

    /**
     * Shared by every method here; its executeAsync throws IllegalStateException until
     * setSpsLoginCallCreator has been called on it, so no async method works before then.
     */
    private final SpsRequestHandler requestHandler;

    /**
     * Source of the logout, parental control, user details and login calls; the login call is only
     * wrapped by createSpsLoginCall, never sent from this class.
     */
    private final AuthService authService;
    private final BookmarkingService bookmarkingService;
    /**
     * Only getAllBookmarks and getAllBookmarksSync read from this instance; single-bookmark reads
     * and writes go through bookmarkingService.
     */
    private final BookmarkingService bookmarkingServiceAlt;
    private final RecentlyWatchedService recentlyWatchedService;
    private final DownloadService downloadService;
    private final HeartbeatService heartbeatService;
    private final RegisterDeviceService registerDeviceService;
    private final PlayService playService;

    /**
     * Dependencies are stored as given, without null checks, so a null service only shows up as a
     * NullPointerException when one of its methods is first called.
     */
    public SpsNetworkWrapper(SpsRequestHandler requestHandler,
                             AuthService authService,
                             BookmarkingService bookmarkingService,
                             BookmarkingService bookmarkingServiceAlt,
                             RecentlyWatchedService recentlyWatchedService,
                             DownloadService downloadService,
                             HeartbeatService heartbeatService,
                             RegisterDeviceService registerDeviceService,
                             PlayService playService) {
        this.requestHandler = requestHandler;
        this.authService = authService;
        this.bookmarkingService = bookmarkingService;
        this.bookmarkingServiceAlt = bookmarkingServiceAlt;
        this.recentlyWatchedService = recentlyWatchedService;
        this.downloadService = downloadService;
        this.heartbeatService = heartbeatService;
        this.registerDeviceService = registerDeviceService;
        this.playService = playService;
    }

    //region auth methods

    public void logout(SpsCallback<SpsLogoutResponsePayload> callback) {
        // Unlike the other methods this skips executeAsync: queueLogoutCall sends the call only
        // when the token state is OK, and otherwise drops it without invoking the callback, so no
        // login is started just to log out.
        requestHandler.queueLogoutCall(new SpsCallRetrofit<>(authService.logout(), callback));
    }

    /**
     * Creates a wrapper for a api call to receive a token for playing the live content
     * @param requestPayload payload for token request for live content
     * @param callback callback to invoke on success/failure
     */
    public void getLiveToken(boolean selfHeal, SpsPlayLiveRequestPayload requestPayload, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        // The selfHeal flag is passed straight to the service; the request is queued behind a
        // login when no OTT token is stored, and gets an error callback at once when the state is
        // NO_TOKENS.
        requestHandler.executeAsync(new SpsCallRetrofit<>(playService.getLiveToken(selfHeal, requestPayload), callback));
    }

    /**
     * Creates a wrapper for a api call to receive a token for playing an on-demand content
     * @param requestPayload payload for token request for on-demand content
     * @param callback callback to invoke on success/failure
     */
    public void getVodToken(boolean selfHeal, SpsPlayVodRequestPayload requestPayload, SpsCallback<SpsPlayVodResponsePayload> callback) {
        // Same handler flow as getLiveToken, for on-demand content.
        requestHandler.executeAsync(new SpsCallRetrofit<>(playService.getVodToken(selfHeal, requestPayload), callback));
    }

    //endregion

    //region Downloads Methods

    public void initDownload(SpsInitDLRequestPayload requestData, SpsCallback<SpsInitDLResponsePayload> callback) {
        // The Retrofit call is built immediately, but it is only sent once the handler finds the
        // token state OK, possibly after a login round trip.
        requestHandler.executeAsync(new SpsCallRetrofit<>(downloadService.initDownload(requestData), callback));
    }

    /**
     * Register the local device with SPS.
     *
     * @param requestData the payload for the request
     * @param callback    a callback that may receive the result of the method call.
     */
    public void registerDevice(SpsRegisterDeviceRequestPayload requestData, SpsCallback<SpsRegisterDeviceResponsePayload> callback) {
        // The request is gated on the OTT token like every other async call here, so registering a
        // device needs a usable auth token first.
        requestHandler.executeAsync(new SpsCallRetrofit<>(registerDeviceService.registerDevice(requestData), callback));
    }

    //endregion

    //region Heartbeat Methods

    public void startHeartbeat(String heartbeatContentId, SpsHeartbeatStartRequestPayload requestData, SpsCallback<SpsHeartbeatStartResponsePayload> callback) {
        // Start and stop are separate async requests, and this class puts no ordering between
        // them; each is queued or sent by the handler on its own.
        requestHandler.executeAsync(new SpsCallRetrofit<>(heartbeatService.startHeartbeat(heartbeatContentId, requestData), callback));
    }

    public void stopHeartbeat(String heartbeatId, SpsHeartbeatStopRequestPayload requestData, SpsCallback<SpsHeartbeatStopResponsePayload> callback) {
        requestHandler.executeAsync(new SpsCallRetrofit<>(heartbeatService.stopHeartbeat(heartbeatId, requestData), callback));
    }

    //endregion

    //region Downloads Methods

    public void notifyCanceledDownload(String downloadId, SpsCancelDLRequestPayload requestData, SpsCallback<SpsCancelDLResponsePayload> callback) {
        // The download id is only passed into the service call; the wrapper keeps no record of
        // downloads.
        requestHandler.executeAsync(new SpsCallRetrofit<>(downloadService.notifyCanceledDownload(downloadId, requestData), callback));
    }

    public void notifyDeletedDownload(String downloadId, SpsCallback<SpsDeleteDLResponsePayload> callback) {
        // Takes no payload, and the callback still receives any error, including the NO_TOKENS
        // failure raised before any request is sent.
        requestHandler.executeAsync(new SpsCallRetrofit<>(downloadService.notifyDeletedDownload(downloadId), callback));
    }

    public void batchUpdateDownloads(SpsBatchUpdateDLRequestPayload requestData, SpsCallback<SpsBatchUpdateDLResponsePayload> callback) {
        // One wrapper covers the whole batch, so a token-expired error resends the entire batch,
        // not single items.
        requestHandler.executeAsync(new SpsCallRetrofit<>(downloadService.batchUpdateDownloads(requestData), callback));
    }

    public void getInitDownloadToken(SpsProtectionType requestData, SpsCallback<SpsBaseProtectionPayload> callback) {
        // The protection type is the whole request input here.
        requestHandler.executeAsync(new SpsCallRetrofit<>(downloadService.getInitDownloadToken(requestData), callback));
    }

    public void getDownloads(SpsDownloadStatus status, Integer limit, SpsCallback<SpsGetDLResponsePayload> callback) {
        // status and limit reach the service unchanged, null included.
        requestHandler.executeAsync(new SpsCallRetrofit<>(downloadService.getDownloads(status, limit), callback));
    }

    //endregion

    public void getParentalControl(final SpsCallback<SpsParentalControlResponsePayload> spsCallback) {
        // Takes no payload; the service builds the whole request, and the handler still gates it
        // on the OTT token state.
        requestHandler.executeAsync(new SpsCallRetrofit<>(authService.getParentalControl(), spsCallback));
    }

    public void getUserDetails(final SpsCallback<SpsUserDetailsResponsePayload> spsCallback) {
        requestHandler.executeAsync(new SpsCallRetrofit<>(authService.getUserDetails(), spsCallback));
    }

    //region recently watched

    public void getRecentlyWatched(final SpsCallback<SpsRecentlyWatchedResponsePayload> spsCallback, Integer limit) {
        // The callback comes first here, unlike the other methods; limit is handed to the service
        // unchanged.
        requestHandler.executeAsync(new SpsCallRetrofit<>(recentlyWatchedService.getRecentlyWatched(limit), spsCallback));
    }

    //endregion

    //region bookmarks

    public void getAllBookmarks(Integer limit, Integer offset, Long lastWrittenTimestamp, final SpsCallback<SpsGetAllBookmarksResponsePayload> spsCallback) {
        // The explicit type argument only fixes the wrapper's generic type; the flow is the same
        // as the other async methods.
        requestHandler.executeAsync(new SpsCallRetrofit<SpsGetAllBookmarksResponsePayload>(bookmarkingServiceAlt.getAllBookmarks(limit, offset, lastWrittenTimestamp), spsCallback));
    }

    /**
     * Blocking variant that never starts a login: it throws IllegalStateException at once when the
     * token state is not OK, and also when the response is not successful, with the error body as
     * the message.
     */
    public SpsGetAllBookmarksResponsePayload getAllBookmarksSync(Integer limit, Integer offset, Long lastWrittenTimestamp) throws IllegalStateException, IOException {
        // The callback is null because the blocking path returns the body directly and never reads
        // it; an expired token here is not retried as it is for async calls.
        return requestHandler.executeBlocking(new SpsCallRetrofit<>(bookmarkingServiceAlt.getAllBookmarks(limit, offset, lastWrittenTimestamp), null));
    }

    public void getBookmark(String heartBeatId, final SpsCallback<SpsGetBookmarkResponsePayload> spsCallback) {
        // The heartbeat id is passed to the service as the bookmark's key.
        requestHandler.executeAsync(new SpsCallRetrofit<>(bookmarkingService.getBookmark(heartBeatId), spsCallback));
    }

    public void createBookmark(String heartBeatId, SpsCreateBookmarkRequestPayload spsCreateBookmarkRequestPayload, final SpsCallback<SpsCreateBookmarkResponsePayload> spsCallback) {
        // Uses bookmarkingService, not the alternate instance used for listing all bookmarks.
        requestHandler.executeAsync(new SpsCallRetrofit<SpsCreateBookmarkResponsePayload>(bookmarkingService.createBookmark(heartBeatId, spsCreateBookmarkRequestPayload), spsCallback));
    }

    //endregion

    @Override
    public SpsCall<SpsLoginResponsePayload, ?> createSpsLoginCall(SpsLoginRequestPayload requestPayload, SpsLoginCallback callback) {
        // Only wrapped here, not sent: the handler hands it straight to the orchestrator's
        // executeCall, because sending it through executeAsync after the state is set to pending
        // would just add it to the pending list.
        return new SpsCallRetrofit<>(authService.login(requestPayload), callback);
    }
}
