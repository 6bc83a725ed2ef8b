/*
 * Drives content downloads through the DRM library and reports their lifecycle to one
 * DownloadEventListener. A request queued by enqueueSideload asks the DRM manager for a catalog
 * task. When onDrmReady fires, a DrmSideloadParams first runs a content-info session to choose
 * bitrate and tracks and then starts an OTT download, while any other SideloadParams starts a
 * home-network download directly. Started downloads are kept in trackedAssets by client reference
 * id and catalog record id, and local broadcasts carrying progress and state changes are mapped
 * back through that set to the listener. A separate references loader, requested at construction
 * with a null payload, rebuilds trackedAssets from the local catalog; the receiver and that loader
 * are dropped once nothing is tracked.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;
import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode;
import com.sky.playerframework.player.coreplayer.api.download.Downloader;
import com.sky.playerframework.player.coreplayer.api.download.DownloadEventListener;
import com.sky.playerframework.player.coreplayer.drm.impl.CatalogInitTask;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadMetadata;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DrmSideloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
class CiscoDrmDownloader implements Downloader, DrmRequestCallback {
	private static final String TAG = "SPF_DRM";
	/**
	 * Id of the catalog task whose payload is null; it is released when trackedAssets becomes
	 * empty or when nothing was found to restore.
	 */
	private static final String REFERENCES_LOADER_ID =
			"com.sky.playerframework.player.coreplayer.drm.CiscoDrmDownloader.referencesLoader";

	private final Context context;
	/**
	 * Guards against registering or unregistering the single receiver twice with
	 * LocalBroadcastManager.
	 */
	private boolean receiverRegistered;
	private VgDrmManager drmManager;
	private BroadcastReceiver receiver;
	/**
	 * Downloads that have started or were restored from the catalog. Entries are equal by client
	 * reference id alone, so a second add with the same id keeps the first entry and its record
	 * id.
	 */
	private Set<DownloadEntry> trackedAssets;
    private final JsonParser jsonParser = new JsonParser();
    private DownloadEventListener observer;
	/**
	 * Requests enqueued but not yet handed to a downloader; an id leaves this list when
	 * startDownload or an initialization error is reached.
	 */
	private List<SideloadParams> sideloadParams;
	/**
	 * Ids cancelled while still in sideloadParams; startDownload checks here and releases such a
	 * request instead of starting it.
	 */
	private List<SideloadParams> pendingSideloads;
	/**
	 * Last percentage forwarded to the observer. One value is shared by all downloads, so a
	 * progress event is forwarded only when its percentage differs from the previous event handled
	 * for any asset.
	 */
	private float lastProgress;
	/**
	 * Maps each running content-info session to the client reference id of its request. Entries
	 * are removed by stopSession, and while any remain, untrackAsset keeps the receiver
	 * registered.
	 */
	private HashMap<VGDrmContentInfoSession, String> sessionParams;

	/**
	 * Keeps the application context for receiver registration and creates empty bookkeeping. It
	 * then immediately requests the references loader, so downloads already in the local catalog
	 * in a transient state are picked up in onDrmReady.
	 */
	CiscoDrmDownloader(Context context) {
        this.context = context.getApplicationContext();
		drmManager = createDrmManager(context);
		trackedAssets = new HashSet<>();
		sideloadParams = new ArrayList<>();
		pendingSideloads = new ArrayList<>();
		sessionParams = new HashMap<>();
		// The null payload marks the references loader; onDrmReady uses it to restore tracked
		// assets.
		drmManager.requestDrm(new CatalogInitTask(REFERENCES_LOADER_ID, null, this));
	}

	/**
	 * Protected so a subclass can supply a different manager; it is called from the constructor,
	 * before any field of a subclass has been set.
	 */
	protected VgDrmManager createDrmManager(Context context) {
		return VgDrmManager.getInstance(context);
	}

	/**
	 * Guards enqueueSideload, so a request is never started without a listener to receive its
	 * callbacks.
	 */
	private void checkObserverSet() {
        if (observer == null) {
            throw new IllegalStateException("SPF_DRM: DownloadingAssetObserver not set");
        }
    }

	@Override
	public void setObserver(DownloadEventListener observer) {
		// Only one listener may ever be set; a second call, even with the same object, throws.
		if (this.observer != null) {
            throw new IllegalStateException("SPF_DRM: DownloadingAssetObserver is already set");
        }
		this.observer = observer;
	}

    @Override
	public void enqueueSideload(DrmSideloadParams sideloadParams) {
		checkObserverSet();
		this.sideloadParams.add(sideloadParams);
		registerSideloadLoader(sideloadParams);
	}

	private void registerSideloadLoader(SideloadParams sideloadParams) {
		CatalogInitTask loader = new CatalogInitTask(sideloadParams.getId(), sideloadParams, this);
		drmManager.requestDrm(loader);
	}

	/**
	 * Registers the receiver first, because the session result arrives as a broadcast handled by
	 * handleContentInfoIntent. The session is recorded against the request id before startAsync so
	 * that result can be matched back.
	 */
	private void startContentInfoSession(DrmSideloadParams sideloadParams) {
		registerBroadcastReceiver();
		VGDrmContentInfoRequest vgDrmContentInfoRequest = createContentInfoRequest();
		vgDrmContentInfoRequest.setUrl(sideloadParams.getUrl());
		vgDrmContentInfoRequest.setAssetId(sideloadParams.getContentId());
		vgDrmContentInfoRequest.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
		VGDrmContentInfoSession sess = createContentInfoSession();
		sessionParams.put(sess, sideloadParams.getId());
		sess.setContentInfoRequest(vgDrmContentInfoRequest);
		sess.startAsync();
	}

	/**
	 * A request still waiting in sideloadParams cannot be deleted yet, so its params are parked in
	 * pendingSideloads and startDownload drops it later. A started download is deleted from the
	 * catalog and released, and an id that is neither queued nor tracked is ignored.
	 */
	@Override
	public void cancelSideload(SideloadParams params) {
		if (isAlreadyQueued(params)) {
			pendingSideloads.add(params);
		} else {
			if (isTracked(params.getId())) {
				Log.d(TAG, String.format("cancelSideload(): Params: %s", params));
				cancelDownload(params.getId());
			}
		}
	}

	/**
	 * Reuses a catalog asset with the same content id that is already downloading or queued, so
	 * enqueueing the same content twice attaches to the existing download. Otherwise the request
	 * is added through the OTT downloader; completed or failed assets with that id are not reused.
	 */
	private VGDrmDownloadAsset findOrAddDownloadAsset(DrmSideloadParams sideloadParams,
													  VGDrmDownloadRequest request) {
		VGDrmAssetList assets = listLocalAssets();
		// The list is read by calling next() exactly size() times.
		for (int i = 0, j = assets.size(); i < j; i++) {
			VGDrmAsset asset = assets.next();
			if (asset instanceof VGDrmDownloadAsset &&
					asset.getAssetId().equals(sideloadParams.getContentId())) {
				VGDrmDownloadAsset downloadAsset = (VGDrmDownloadAsset) asset;
				if (isDownloadingOrQueued(downloadAsset)) return downloadAsset;
			}
		}
		return getOttDownloader().addDownloadAssetRequest(request);
	}

	private boolean isDownloadingOrQueued(VGDrmDownloadAsset asset) {
		VGDrmDownloadAsset.VGDrmDownloadState downloadState = asset.getDownloadState();
		return downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING
				|| downloadState == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
	}

	/**
	 * Returns the whole catalog, starting at index 0 for getTotalOfAssets() entries, or null when
	 * no catalog is available.
	 */
	private VGDrmAssetList listLocalAssets() {
		VGDrmAssetList assets = null;
		VGDrmLocalCatalog localCatalog = getLocalCatalog();
		if (localCatalog != null) {
			assets = localCatalog.createList(0, localCatalog.getTotalOfAssets());
		}
		return assets;
	}

	/**
	 * Common end of both download paths. The request is taken off sideloadParams first, so from
	 * here on cancelSideload treats it as tracked rather than queued. If it was cancelled while
	 * waiting, it is released and never started.
	 */
	private void startDownload(VGDrmDownloadRequest request, SideloadParams sideloadParams) {
		removeFromList(this.sideloadParams, sideloadParams.getId());
		if (isAwaitingDrm(sideloadParams.getId())) {
			removeFromList(pendingSideloads, sideloadParams.getId());
			releaseSideload(sideloadParams.getId());
		} else {
			registerBroadcastReceiver();
			VGDrmDownloadAsset downloadAsset;
			if (sideloadParams instanceof DrmSideloadParams) {
				downloadAsset = findOrAddDownloadAsset((DrmSideloadParams) sideloadParams, request);
			} else {
				downloadAsset = getHomeNetworkDownloader().addDownloadAssetRequest(request);
			}
			Log.d(TAG, String.format("onDownloadSessionAvailable(): Asset: %s", downloadAsset));
			// A null asset from the downloader is reported with -1 for both error codes, and the
			// DRM task is released.
			if (downloadAsset == null) {
				failDownload(sideloadParams.getId(), -1, -1);
			} else {
				SideloadAssetAdapter adapter = new SideloadAssetAdapter(downloadAsset);
				// The observer hears of the start before the asset is tracked; broadcasts are
				// matched to this request only once trackAsset has run.
				observer.onDownloadStarted(sideloadParams.getId(), adapter, sideloadParams);
				trackAsset(sideloadParams.getId(), adapter.getAssetId(), adapter.getRecordId());
			}
		}
	}

    /**
     * Used for initialization errors: it removes the waiting request and reports it but, unlike
     * failDownload, neither releases the DRM task nor touches trackedAssets.
     */
    private void onDownloadError(String id, int drmErrorCode, int playerCode) {
        removeFromList(this.sideloadParams, id);
        if (observer != null) {
            notifyDownloadError(id, drmErrorCode, playerCode);
        }
    }

	/**
	 * Releases the DRM task, reports the error and forgets the id; forgetting the last id may also
	 * drop the receiver and the references loader.
	 */
	private void failDownload(String id, int drmErrorCode, int playerCode) {
		drmManager.release(id);
		notifyDownloadError(id, drmErrorCode, playerCode);
		untrackAsset(id);
	}

	/**
	 * Maps the two library codes to a DownloadErrorCode and passes no asset to the listener; does
	 * nothing when no listener is set.
	 */
	private void notifyDownloadError(String id, int drmErrorCode, int playerCode) {
		if (observer != null) {
			DownloadErrorCode downloadErrorCode = DownloadErrorMapper
					.toDownloadErrorCode(drmErrorCode, playerCode);
			observer.onDownloadError(id, null, downloadErrorCode, drmErrorCode, playerCode);
		}
	}

	private void trackAsset(String clientReferenceId, String assetId, long recordId) {
		trackedAssets.add(new DownloadEntry(clientReferenceId, assetId, recordId));
	}

	/**
	 * A null or empty id removes nothing.
	 */
	private void untrackAsset(String id) {
		if (!TextUtils.isEmpty(id)) {
			Iterator<DownloadEntry> it = trackedAssets.iterator();
			while (it.hasNext()) {
				if (id.equals(it.next().getClientReferenceId())) it.remove();
			}
		}
		// When nothing is tracked any more, the references loader is dropped, and the receiver too
		// unless a content-info session is still pending. This also runs when the id is empty.
		if (trackedAssets.size() == 0) {
			if (sessionParams.isEmpty()) unregisterBroadcastReceiver();
			drmManager.release(REFERENCES_LOADER_ID);
		}
	}

	/**
	 * Reverse lookup from a broadcast's record id to the caller's id. It returns null for a null
	 * or untracked record id, which makes handleDownloadIntent drop the event.
	 */
	private String findClientReferenceId(Long recordId) {
		if (recordId != null) {
			for (DownloadEntry entry : trackedAssets) {
				if (recordId.equals(entry.getRecordId())) return entry.getClientReferenceId();
			}
		}
		return null;
	}

	/**
	 * Returns null when the id is untracked or the catalog lookup throws; the exception is only
	 * logged.
	 */
	private VGDrmAsset findAsset(String clientReferenceId) {
		Long recordId = findRecordId(clientReferenceId);
		VGDrmAsset asset = null;
		if (recordId != null) {
			try {
				asset = getLocalCatalog().getAssetByRecordId(recordId);
			} catch (VGDrmCatalogException e) {
				Log.e(TAG, "Asset not found: " + e.toString());
			}
		}
		return asset;
	}

	/**
	 * Linear scan of trackedAssets that returns the first match; null or empty ids give null.
	 */
	private Long findRecordId(String clientReferenceId) {
		if (!TextUtils.isEmpty(clientReferenceId)) {
			for (DownloadEntry entry : trackedAssets) {
				if (clientReferenceId.equals(entry.getClientReferenceId())) {
					return entry.getRecordId();
				}
			}
		}
		return null;
	}

	private boolean isTracked(String id) {
		return findRecordId(id) != null;
	}

	/**
	 * Returns the params stored for an id in sideloadParams, or null once the request has started
	 * or failed initialization.
	 */
	private SideloadParams findSideloadParams(String id) {
		SideloadParams sideloadParams = null;
		int index = indexOfSideload(this.sideloadParams, id);
		if (index >= 0) {
			sideloadParams = this.sideloadParams.get(index);
		}
		return sideloadParams;
	}

	private boolean isAlreadyQueued(SideloadParams sideloadParams) {
		return findSideloadParams(sideloadParams.getId()) != null;
	}

	/**
	 * True when cancelSideload parked the id while it was still queued.
	 */
	private boolean isAwaitingDrm(String id) {
		int index = indexOfSideload(pendingSideloads, id);
		return (index >= 0);
	}

	private void removeFromList(List<SideloadParams> list, String id) {
		int index = indexOfSideload(list, id);
		if (index >= 0) {
			list.remove(index);
		}
	}

	/**
	 * Scans from the end, so with duplicate ids the most recently added entry is found and removed
	 * first. For example, with ids [a, b, a], looking up a gives index 2.
	 */
	private int indexOfSideload(List<SideloadParams> sideloadParams, String id) {
		for (int i = sideloadParams.size() - 1; i >= 0; i--) {
			if (id.equals(sideloadParams.get(i).getId())) return i;
		}
		return -1;
	}

	/**
	 * Deletes the catalog asset only if one is found, but releases the DRM task and untracks the
	 * id either way.
	 */
	private void cancelDownload(String clientReferenceId) {
		VGDrmAsset vgDrmAsset = findAsset(clientReferenceId);
		if (vgDrmAsset != null) {
			VGDrmLocalCatalog localCatalog = getLocalCatalog();
			localCatalog.deleteAsset(vgDrmAsset);
		}
		releaseSideload(clientReferenceId);
	}

	private void releaseSideload(String clientReferenceId) {
		drmManager.release(clientReferenceId);
		untrackAsset(clientReferenceId);
	}

	/**
	 * Registers the shared receiver only when it is not already registered, for the download and
	 * content-info categories.
	 */
	protected void registerBroadcastReceiver() {
		if (!receiverRegistered) {
			Log.d(TAG, "registerBroadcastReceiverIfRequired");
			IntentFilter intentFilter = createIntentFilter();
			LocalBroadcastManager.getInstance(context)
					.registerReceiver(getBroadcastReceiver(), intentFilter);
			receiverRegistered = true;
		}
	}

	/**
	 * Unregisters the same instance that was registered, because getBroadcastReceiver returns the
	 * cached receiver.
	 */
	protected void unregisterBroadcastReceiver() {
		if (receiverRegistered) {
			Log.d(TAG, "unRegisterBroadcastReceiver");
			LocalBroadcastManager.getInstance(context).unregisterReceiver(getBroadcastReceiver());
			receiverRegistered = false;
		}
	}

	/**
	 * Matches the library's notification action. An intent matches only if each of its categories
	 * is one of the three added here: progress, state change and content-info results.
	 */
	private IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter(
				"com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		intentFilter.addCategory(
				"com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");
		intentFilter.addCategory(
				"com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
		intentFilter.addCategory(
				"com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION");
		return intentFilter;
	}

	/**
	 * Created lazily once and cached, so register and unregister always use one object.
	 */
	BroadcastReceiver getBroadcastReceiver() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d(TAG, "HomeNetworkBroadcastReceiver got message");
					// Intents with any other action are ignored.
					if (!"com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION".equals(intent
							.getAction())) {
						Log.d(TAG, "HomeNetworkBroadcastReceiver ignoring message");
						return;
					}

					// Download progress and state-change intents go to handleDownloadIntent, and
					// content-info results go to handleContentInfoIntent; an intent with none of
					// these categories is dropped.
					if (intent.getCategories().contains(
							"com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS") ||
							intent.getCategories().contains(
									"com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE")) {
						handleDownloadIntent(intent);
					} else if (intent.getCategories().contains(
							"com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION")) {
						handleContentInfoIntent(intent);
					}
				}
			};
		}
		return receiver;
	}

	/**
	 * Handles the result of a content-info session. Only one status code continues; any other is
	 * logged and ignored, which leaves the session in sessionParams.
	 */
	private void handleContentInfoIntent(Intent intent) {
		final String VGDRM_STATUS = "vgdrmStatusObj";
		final String VGDRM_CONTENT_INFO_SESSION = "contentInfoSessionObject";

		VGDrmStatus vgDrmStatusObj = (VGDrmStatus) intent.getSerializableExtra(VGDRM_STATUS);
		Log.d(TAG, "handleContentInfoIntent: VGDrmStatus = " + vgDrmStatusObj);
		if (vgDrmStatusObj.getStatusCode() == 1031798932) {
			VGDrmContentInfoSession contentInfoSession = (VGDrmContentInfoSession) intent
					.getSerializableExtra(VGDRM_CONTENT_INFO_SESSION);
			Log.d(TAG, "handleContentInfoIntent: VGDrmContentInfoSession = " + contentInfoSession);
			// For a matched request, the stream bitrate closest to the requested one replaces it,
			// and the track names are copied into the download metadata before the OTT download
			// starts. The download starts even when no content info came back.
			if (contentInfoSession != null) {
				DrmSideloadParams params = findSideloadBySession(contentInfoSession);
				if (params != null) {
					VGDrmContentInfo vgDrmContentInfo = contentInfoSession.getContentInfo();
					if (vgDrmContentInfo != null) {
						DownloadMetadata downloadMetadata = params.getDownloadMetadata();
						int selectedBitrate = selectBitrate(vgDrmContentInfo,
								params.getContentBitrate());
						// Zero means no stream was listed, so the requested bitrate is kept.
						if (selectedBitrate > 0) {
							params.setContentBitrate(selectedBitrate);
							if (downloadMetadata != null) downloadMetadata.setBitrate(selectedBitrate);
						}
						VGDrmAudioInfo[] audioInfos = vgDrmContentInfo.getAudioInfo();
						if (audioInfos != null && downloadMetadata != null) {
							downloadMetadata.setSubtitleLanguages(audioNames(audioInfos));
						}
						VGDrmSubtitleInfo[] subtitleInfos = vgDrmContentInfo.getSubtitleInfo();
						if (subtitleInfos != null && downloadMetadata != null) {
							downloadMetadata.setAudioLanguages(subtitleNames(subtitleInfos));
						}
					}
					startOttDownload(params);
				} else {
					Log.d(TAG, "Could not find DownloadParams for VGDrmContentInfoSession "
							+ contentInfoSession);
				}
				// The session is stopped and forgotten whether or not a request was found.
				stopSession(contentInfoSession);
			}
		}
	}

	/**
	 * Collects track names in array order; an empty array gives an empty list.
	 */
	private List<String> audioNames(VGDrmAudioInfo[] drmInfos) {
		List<String> names = new ArrayList<>();
		for (VGDrmAudioInfo info : drmInfos) {
			names.add(info.getName());
		}
		return names;
	}

	private List<String> subtitleNames(VGDrmSubtitleInfo[] drmInfos) {
		List<String> names = new ArrayList<>();
		for (VGDrmSubtitleInfo info : drmInfos) {
			names.add(info.getName());
		}
		return names;
	}

	/**
	 * Compares with equals over every key rather than using a map lookup. The id found is resolved
	 * in sideloadParams, so a request that has already started or failed yields null. The cast
	 * relies on startContentInfoSession being called only with DrmSideloadParams.
	 */
	private DrmSideloadParams findSideloadBySession(VGDrmContentInfoSession contentInfoSession) {
		DrmSideloadParams params = null;
		if (contentInfoSession != null) {
			Set<VGDrmContentInfoSession> sessionSet = sessionParams.keySet();
			for (VGDrmContentInfoSession nextSession : sessionSet) {
				if (nextSession.equals(contentInfoSession)) {
					params = (DrmSideloadParams) findSideloadParams(sessionParams.get(nextSession));
				}
			}
		}
		return params;
	}

	/**
	 * Stops each stored session equal to the given one and removes it through the iterator, since
	 * removing from the key set directly while iterating would throw
	 * ConcurrentModificationException.
	 */
	private void stopSession(VGDrmContentInfoSession contentInfoSession) {
		if (contentInfoSession != null) {
			Iterator<VGDrmContentInfoSession> iterator = sessionParams.keySet().iterator();
			while (iterator.hasNext()) {
				VGDrmContentInfoSession nextSession = iterator.next();
				if (nextSession.equals(contentInfoSession)) {
					nextSession.stop();
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Picks the listed bitrate nearest to the preferred one, keeping the earlier stream on a tie.
	 * For streams 1000, 3000 and 5000 with a preference of 3500, the distances are 2500, 500 and
	 * 1500, so 3000 is chosen; with a preference of 0 the lowest bitrate wins. Returns 0 when
	 * content info or streams are missing.
	 */
	private int selectBitrate(VGDrmContentInfo vgDrmContentInfo, int preferredBitrate) {
		int result = 0;
		if (vgDrmContentInfo != null) {
			VGDrmStreamInfo[] streamInfo = vgDrmContentInfo.getStreamInfo();
			if (streamInfo != null && streamInfo.length > 0) {
				result = streamInfo[0].getBitrate();
				for (VGDrmStreamInfo stream : streamInfo) {
					int thisBitrate = stream.getBitrate();
					if (Math.abs(thisBitrate - preferredBitrate) < Math.abs(result - preferredBitrate)) {
						result = thisBitrate;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Wraps the broadcast asset and ignores it unless its record id belongs to a tracked download.
	 * The progress category is checked before the state-change category.
	 */
	private void handleDownloadIntent(Intent intent) {
		VGDrmDownloadAsset downloadAsset = (VGDrmDownloadAsset) intent
				.getSerializableExtra("downloadAssetObj");
		SideloadAssetAdapter adapter = new SideloadAssetAdapter(downloadAsset);
		String clientReferenceId = findClientReferenceId(adapter.getRecordId());
		Log.d(TAG, "clientReferenceId:" + clientReferenceId + ", recordId:" + adapter.getRecordId());
		if (clientReferenceId != null) {
			if (intent.getCategories().contains(
					"com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS")) {
				handleProgress(intent, adapter, clientReferenceId);
			} else if (intent.getCategories().contains(
					"com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE")) {
				handleStateChange(intent, adapter, clientReferenceId);
			}
		}
	}

	/**
	 * The state comes from the intent extra and defaults to queued when absent, while the log
	 * shows the adapter's own state. The listener always gets the state change first and, for
	 * FAILED or BOOKING_FAILED, also an error built from the asset's failure reason and payload.
	 */
	private void handleStateChange(Intent intent, SideloadAssetAdapter adapter, String clientRefId) {
		SideloadState state = SideloadStateMapper.toSideloadStateFromValue(intent.getIntExtra(
				"downloadState",
				VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED.getValue()));
		Log.d(TAG, "handleStateChangeIntent(" + adapter.getRecordId() + ", " + "SideloadState: "
                + adapter.getDownloadState() + ")");
        // forward on intent to download observer
		if (observer != null) {
			if (state == SideloadState.COMPLETED) {
				Log.d(TAG, "DOWNLOAD COMPLETE for clientRef:" + clientRefId + "assetId:"
						+ adapter.getAssetId());
			}
			observer.onDownloadStateChanged(clientRefId, adapter);
			if (state == SideloadState.FAILED || state == SideloadState.BOOKING_FAILED) {
	            DownloadErrorCode code = DownloadErrorMapper.toDownloadErrorCode(
	                    (int) adapter.getDownloadFailureReason(), adapter.getDownloadFailurePayloadValue());
				observer.onDownloadError(clientRefId, adapter, code, (int) adapter.getDownloadFailureReason(),
						adapter.getDownloadFailurePayloadValue());
	        }
		}
		// On an end state the DRM task is released before untracking, because
		// findClientReferenceId needs the entry still in trackedAssets. Untracking last may then
		// unregister the receiver and release the references loader.
		if (state == SideloadState.FAILED || state == SideloadState.BOOKING_FAILED ||
				state == SideloadState.COMPLETED) {
			drmManager.release(findClientReferenceId(adapter.getRecordId()));
			Log.d(TAG, "Download end state " +  state);
			untrackAsset(clientRefId);
		}
	}

	/**
	 * Copies sizes and times onto the adapter and forwards it only when the percentage changes.
	 */
	private void handleProgress(Intent intent, SideloadAssetAdapter adapter, String clientRefId) {
		long availMs = intent.getLongExtra("availableMilliSec", 0);
		long durationMs = intent.getLongExtra("duration", 0);
		long availBytes = intent.getLongExtra("availableKBytes", 0);
		long totalBytes = intent.getLongExtra("size", 0);
		// Truncated integer percentage of the play time downloaded; a zero duration gives 0. For
		// example, 45000 ms available of 120000 ms gives 4500000 / 120000 = 37.
		float progress = durationMs != 0 ? (int) ((100 * availMs) / durationMs) : 0;
		adapter.setDuration((int) durationMs);
		adapter.setEstimatedSize(totalBytes);
		adapter.setAvailableMilliSec(availMs);
		adapter.setAvailableKBytes(availBytes);
		String logDebug = "onReceive Progress (" + adapter.getRecordId() + "," + availBytes + ","
				+ totalBytes + "," + availMs + "," + durationMs+")";
		Log.d(TAG, logDebug + " progress " +  progress);
		if (progress != lastProgress) {
			if (observer != null) observer.onDownloadProgress(clientRefId, adapter);
			lastProgress = progress;
		}
	}

	@Override
	public void onDrmReady(Object payload) {
		if (payload != null) {
			SideloadParams sideloadParams = (SideloadParams) payload;
			Log.d(TAG, "onDrmReady: sideloadParams = " + sideloadParams);
			if (sideloadParams instanceof DrmSideloadParams) {
				startContentInfoSession((DrmSideloadParams) sideloadParams);
			} else {
				startHomeNetworkDownload(sideloadParams);
			}
		} else {
			restoreTrackedAssets();
			if (!trackedAssets.isEmpty()) {
				registerBroadcastReceiver();
			} else {
				drmManager.release(REFERENCES_LOADER_ID);
			}
        }
    }

	/**
	 * Walks the catalog until next() returns null. It tracks only downloads in a transient state
	 * that carry a clientReferenceId in their custom metadata, which both start paths write into
	 * their requests.
	 */
	private void restoreTrackedAssets() {
		VGDrmAssetList downloads = listLocalAssets();
		if (downloads != null && downloads.size() > 0) {
			VGDrmDownloadAsset asset = (VGDrmDownloadAsset) downloads.next();
			while (asset != null) {
				SideloadState state = SideloadStateMapper.toSideloadState(asset.getDownloadState());
				if (state.isTransientState()) {
					String id = asset.getCustomMetadataByPropertyName("clientReferenceId");
					if (id != null) trackAsset(id, asset.getAssetId(), asset.getRecordId());
				}
				asset = (VGDrmDownloadAsset) downloads.next();
			}
		}
	}

	@Override
	public void onDrmInitializeError(Object payload, VgDrmManager.DrmError drmError, int error,
									  int extended) {
		SideloadParams sideloadParams = (SideloadParams)payload;
		Log.d(TAG, "onDrmInitializeError: sideloadParams = " + sideloadParams);
		if (sideloadParams != null && sideloadParams.getId() != null) {
			onDownloadError(sideloadParams.getId(), error, extended);
		}
	}

    @Override
    public boolean requiresDrmSession(Object payload) {
	    return payload != null && !(payload instanceof DrmSideloadParams);
    }

	/**
	 * Links a caller's id to its catalog asset id and record id.
	 */
	private static class DownloadEntry {
		private String clientReferenceId;
		private String assetId;
		private Long recordId;

		DownloadEntry(String clientReferenceId, String assetId, Long recordId) {
			this.clientReferenceId = clientReferenceId;
			this.assetId = assetId;
			this.recordId = recordId;
		}

		Long getRecordId() {
			return recordId;
		}

		String getClientReferenceId() {
			return clientReferenceId;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			DownloadEntry that = (DownloadEntry) o;
			return clientReferenceId.equals(that.clientReferenceId);
		}

		@Override
		public int hashCode() {
			return clientReferenceId.hashCode();
		}
	}

	/**
	 * Builds the OTT request from the params after content info has adjusted bitrate and tracks. A
	 * positive bitrate is passed on, otherwise none is set. With a token the request uses the DRM
	 * protection type and that token; without one it is unprotected.
	 */
	private void startOttDownload(DrmSideloadParams sideloadParams) {
		Log.d(TAG, "openOttNetworkDownloadSession(), DRM=ACTIVE");
        Log.d(TAG, String.format("openOttNetworkDownloadSession(): requesting download for:%s",
				sideloadParams));
        VGDrmOTTDownloadRequest request = createOttRequest();
        request.setUrl(sideloadParams.getUrl());
        request.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        request.setAssetId(sideloadParams.getContentId());
		if (sideloadParams.getContentBitrate() > 0) {
			request.setContentBitrate(sideloadParams.getContentBitrate());
		}
		if (sideloadParams.hasToken()) {
			request.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
			request.setDrmToken(sideloadParams.getToken());
			request.setDrmOfferPacket("00");
		} else {
			request.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_NONE);
		}
		DownloadMetadata downloadMetadata = sideloadParams.getDownloadMetadata();
		if (downloadMetadata != null) {
			applyAudioInfo(request, downloadMetadata.getSubtitleLanguages()); // Misleading naming
			applySubtitleInfo(request, downloadMetadata.getAudioLanguages()); // Misleading naming
		}
		// The custom metadata must parse as a JSON object, or getAsJsonObject throws. addProperty
		// replaces any clientReferenceId already in it, and restoreTrackedAssets reads that key
		// back.
		JsonObject customMetadata = jsonParser.parse(sideloadParams.getCustomMetadataJson()).
				getAsJsonObject();
		customMetadata.addProperty("clientReferenceId", sideloadParams.getId());
		request.setMetadata(customMetadata.toString());
		startDownload(request, sideloadParams);
	}

	/**
	 * Adds one DrmTrackInfo per name in list order; a null or empty list leaves the request's
	 * audio info unset.
	 */
	private void applyAudioInfo(VGDrmOTTDownloadRequest request, List<String> audioLanguages) {
		if (audioLanguages != null && !audioLanguages.isEmpty()) {
			DrmTrackInfo[] audioInfos = new DrmTrackInfo[audioLanguages.size()];
			for (int i = 0; i < audioLanguages.size(); i++) {
				audioInfos[i] = new DrmTrackInfo(audioLanguages.get(i));
			}
			request.setAudioInfo(audioInfos);
		}
	}

	/**
	 * Same shape as applyAudioInfo, for the request's subtitle info.
	 */
	private void applySubtitleInfo(VGDrmOTTDownloadRequest request, List<String> subtitleLanguages) {
		if (subtitleLanguages != null && !subtitleLanguages.isEmpty()) {
			DrmTrackInfo[] subtitleInfos = new DrmTrackInfo[subtitleLanguages.size()];
			for (int i = 0; i < subtitleLanguages.size(); i++) {
				subtitleInfos[i] = new DrmTrackInfo(subtitleLanguages.get(i));
			}
			request.setSubtitleInfo(subtitleInfos);
		}
	}

	/**
	 * Home-network path: always DRM-protected, with the bitrate passed on unchanged even when
	 * zero, and the manager's secure session attached when one exists. No content-info step is
	 * run.
	 */
	private void startHomeNetworkDownload(SideloadParams sideloadParams) {
		Log.d(TAG, "openHomeNetworkDownloadSession(), DRM=ACTIVE");
		Log.d(TAG, String.format("openHomeNetworkDownloadSession(): requesting sideload for:%s",
				sideloadParams));
		VGDrmHomeNetworkDownloadRequest request = createHomeNetworkRequest();
		request.setUrl(sideloadParams.getUrl());
		request.setUrlType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
		request.setContentBitrate(sideloadParams.getContentBitrate());
		request.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
		// As for OTT downloads, the client reference id lets restoreTrackedAssets map the asset
		// back to its caller after a restart.
		JsonObject metadata = jsonParser.parse("{\"identifier\":\"test 1\"}").getAsJsonObject();
		metadata.addProperty("clientReferenceId", sideloadParams.getId());
		request.setMetadata(metadata.toString());
		if (drmManager.getSecureSession() != null) {
			request.setSecureSession(drmManager.getSecureSession());
		}
		startDownload(request, sideloadParams);
	}

	@Override
    public boolean requiresDrmReady(Object payload) {
        return true;
    }

	/**
	 * These hooks go through VGDrmFactory.getInstance() on every call; because they are protected,
	 * a subclass can return its own objects.
	 */
	protected VGDrmOTTDownloadRequest createOttRequest() {
		return VGDrmFactory.getInstance().createVGDrmOTTDownloadRequest();
	}

	protected VGDrmHomeNetworkDownloadRequest createHomeNetworkRequest() {
		return VGDrmFactory.getInstance().createVGDrmHomeNetworkDownloadRequest();
	}

	protected VGDrmOTTDownloader getOttDownloader() {
		return VGDrmFactory.getInstance().getVGDrmOTTDownloader();
	}

	protected VGDrmHomeNetworkDownloader getHomeNetworkDownloader() {
		return VGDrmFactory.getInstance().getVGDrmHomeNetworkDownloader();
	}

	protected VGDrmLocalCatalog getLocalCatalog() {
		return VGDrmFactory.getInstance().getVGDrmLocalCatalog();
	}

	protected VGDrmContentInfoRequest createContentInfoRequest() {
		return VGDrmFactory.getInstance().createVGDrmContentInfoRequest();
	}

	protected VGDrmContentInfoSession createContentInfoSession() {
		return VGDrmFactory.getInstance().createVGDrmContentInfoSession();
	}

}
