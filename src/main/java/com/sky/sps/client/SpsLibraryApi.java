/*
 * Declares the client's SPS operations: device registration, heartbeats, bookmarks, downloads, VOD
 * and live playback tokens, PIN and parental control checks, and storage of the device id and web
 * OAuth token. Every method that takes an SpsCallback returns void and hands its typed response
 * payload to that callback, while getAllBookmarksSync returns its payload directly. Token, device
 * id and PIN queries are plain calls that return or take values without a callback.
 */
package com.sky.sps.client;

import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatExistsException;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.heartbeat.SpsStreamPositionReader;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsPassDetails;
import com.sky.sps.api.play.payload.SpsProtectionType;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;

import java.io.IOException;
import java.util.List;

public interface SpsLibraryApi {

	void setClientParams(ClientParams clientParams);

	/**
	 * Takes the same limit, offset and epoch arguments as getAllBookmarks, but failures surface as
	 * a thrown IOException or IllegalStateException instead of through a callback.
	 */
	SpsGetAllBookmarksResponsePayload getAllBookmarksSync(Integer limit, Integer offset, Long dateTimeEpoch)
			throws IllegalStateException, IOException;

	void stopHeartbeatProcess();

	void getAllBookmarks(Integer limit, Integer offset, Long dateTimeEpoch, SpsCallback<SpsGetAllBookmarksResponsePayload> callback);

	void resetOTTToken();

	void registerDevice(SpsCallback<SpsRegisterDeviceResponsePayload> callback);

	/**
	 * Takes the position as an int whereas doHeartbeatStop takes a long, so a long position must
	 * fit the int range before this call.
	 */
	void doHeartbeat(String streamId, int position, SpsCallback<SpsHeartbeatStartResponsePayload> callback);

	void doHeartbeatStop(String streamId, long position, SpsCallback<SpsHeartbeatStopResponsePayload> callback);

	void updateParentalControlInfo(SpsCallback<SpsParentalControlResponsePayload> spsCallback);

	void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> callback);

	/**
	 * Schedules a heartbeat process
	 * 
	 * @param playParameters
	 *           Stream parameters
	 * @param position
	 *           reader which reads the current stream position
	 * @param heartbeatCallback
	 *           listens for heartbeat responses
	 * @throws SpsHeartbeatExistsException
	 */
	void scheduleHeartbeatProcess(SpsBasePlayEvents playParameters, SpsStreamPositionReader position, SpsHeartbeatCallback heartbeatCallback)
			throws SpsHeartbeatExistsException;

	/**
	 * @param limit
	 *           Defines maximum items count returned in response
	 * @param status
	 *           Filter by download status
	 * @param callback
	 *           Delivers response
	 */
	void getDownloads(SpsDownloadStatus status, Integer limit, SpsCallback<SpsGetDLResponsePayload> callback);

	void getDownloadToken(String assetId, SpsCallback<SpsInitDLResponsePayload> callback);

	/**
	 * A single SpsBatchUpdateStatus goes with the whole list of transaction ids, so ids needing
	 * different statuses need separate calls.
	 */
	void doBatchUpdate(List<String> transactionIds, SpsBatchUpdateStatus newDownloadStatus,
			SpsCallback<SpsBatchUpdateDLResponsePayload> callback);

	/**
	 * Downloads are addressed here by transaction id, whereas getDownloadToken takes an asset id.
	 */
	void notifyDownloadCancelled(String transactionId, SpsCallback<SpsCancelDLResponsePayload> callback);

	void notifyDownloadDeleted(String transactionId, SpsCallback<SpsDeleteDLResponsePayload> callback);

	/**
	 * Returns the web OAuth token
	 * 
	 * @return Authtoken
	 */
	String getWebOAuthToken();

	/**
	 * Saves the web OAuth token
	 * 
	 * @param laatToken
	 */
	void saveWebOAuthToken(String laatToken);

	void requestLogout();

	/**
	 * Answers with a boolean rather than through a callback, like isPinSetUp and isPinRequired.
	 */
	boolean validatePin(String pin);

	boolean isPinSetUp();

	/**
	 * Answers for an asset's PIN level, so the result can differ between assets.
	 */
	boolean isPinRequired(String pinLevel);

	OptionalParams getOptionalParams();

	String getDeviceId();

	void saveDeviceId(String deviceId);

	boolean isAuthTokenAvailable();

	/**
	 * Takes the protection type and answers with the common SpsBaseProtectionPayload rather than a
	 * download-specific payload.
	 */
	void getDownloadInitToken(SpsProtectionType protectionType, SpsCallback<SpsBaseProtectionPayload> callback);

	/**
	 * The plain token calls take the PIN as an argument, while the WithPinOverride variants take
	 * none.
	 */
	void getVodToken(String assetId, String pin, SpsCallback<SpsPlayVodResponsePayload> callback);

	void getLiveToken(String channelId, String pin, SpsCallback<SpsPlayLiveResponsePayload> callback);

	void getLiveTokenWithPinOverride(String channelId, SpsCallback<SpsPlayLiveResponsePayload> callback);

	/**
	 * Of the two pass-details variants only this one takes a passId; the pin-override variant has
	 * only the channel and the pass details.
	 */
	void getLiveTokenWithPassDetails(String channelId, String passId, SpsPassDetails passDetails,
			SpsCallback<SpsPlayLiveResponsePayload> callback);

	void getLiveTokenWithPassDetailsWithPinOverride(String channelId, SpsPassDetails passDetails,
			SpsCallback<SpsPlayLiveResponsePayload> callback);

	/**
	 * Restart variants need both the asset id and the channel id, and again the pin-override form
	 * drops the pin argument.
	 */
	void getLiveTokenForRestart(String assetId, String pin, String channelId, SpsCallback<SpsPlayLiveResponsePayload> callback);

	void getLiveTokenForRestartWithPinOverride(String assetId, String channelId, SpsCallback<SpsPlayLiveResponsePayload> callback);

	void getBookmark(String assetId, SpsCallback<SpsGetBookmarkResponsePayload> callback);

	/**
	 * The position is in whole seconds as a boxed Integer, and the action is passed as free text.
	 */
	void createBookmark(String assetId, Integer positionSeconds, String action, SpsCallback<SpsCreateBookmarkResponsePayload> callback);

	void getRecentlyWatchedItems(SpsCallback<SpsRecentlyWatchedResponsePayload> callback);

	void getVodTokenWithPinOverride(String assetId, SpsCallback<SpsPlayVodResponsePayload> callback);
}
