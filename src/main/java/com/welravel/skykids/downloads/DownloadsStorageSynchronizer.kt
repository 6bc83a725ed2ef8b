/*
 * Reconciles the states stored in DownloadsStorage with a fresh list of downloads, matching them
 * by download id and writing changes back through the storage editor. Only ids already in storage
 * are visited, so downloads that appear only in the new list are ignored. Each pass runs when the
 * returned Single is subscribed, and ends by succeeding that Single and then emitting on the
 * subject behind onSynchronized.
 */
package com.welravel.skykids.downloads

import com.welravel.skykids.downloads.exception.DrmDownloadException
import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadState
import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject

/**
 * Synchronizes [DownloadsStorage] with a given list of downloads.
 */

internal class DownloadsStorageSynchronizer(private val downloadsStorage: DownloadsStorage) : StorageSynchronizer {
    /**
     * BehaviorSubject replays the latest Unit to new subscribers, so a late listener still learns
     * that at least one pass finished; before the first pass it emits nothing.
     */
    private val synchronizedSubject: BehaviorSubject<Unit> = BehaviorSubject.create()

    override fun synchronize(downloads: List<Download>): Single<Unit> = Single.create { subscriber ->
        val oldStates = downloadsStorage.getDownloads().map { it.downloadInfo.downloadId to it.state }.toMap()
        val newStates = downloads.map { it.downloadInfo.downloadId to it.state }.toMap()

        oldStates.forEach { (assetId, oldState) ->
            if (newStates.containsKey(assetId) && newStates[assetId] != oldState) {
                val newState = newStates[assetId]

                // Example: stored READY_TO_CANCEL and reported COMPLETED becomes READY_TO_DELETE
                // instead of COMPLETED.
                if (newState == DownloadState.COMPLETED && oldState == DownloadState.READY_TO_CANCEL) {
                    // Initial asset download finished
                    setDownloadState(assetId, DownloadState.READY_TO_DELETE)
                } else if (!oldState.markedForRemoval) {
                    // Asset state changed
                    val downloadEntryEditor = downloadsStorage.edit(assetId)
                        ?.setState(newState ?: DownloadState.UNKNOWN)

                    // Both failure states get the same generic DrmDownloadException, whatever the
                    // actual cause was.
                    if ((newState == DownloadState.FAILED_STARTING) || (newState == DownloadState.FAILED_DOWNLOADING)) {
                        downloadEntryEditor?.setError(DrmDownloadException(downloadErrorCode = DownloadErrorCode.DOWNLOAD_UNKNOWN_ERROR))
                    }

                    // If edit returned null because the entry is missing, the safe calls skip both
                    // the state change and the error.
                    downloadEntryEditor?.commit()
                }
            } else if (!newStates.containsKey(assetId)) {
                // Asset download was canceled / deleted
                if (oldState == DownloadState.COMPLETED || oldState == DownloadState.READY_TO_DELETE
                    || oldState == DownloadState.SPS_DELETING) {
                    // An absent id in any state not named in these two branches, such as
                    // FAILED_DOWNLOADING, keeps its stored state.
                    setDownloadState(assetId, DownloadState.DRM_DELETED)
                } else if (oldState == DownloadState.PENDING || oldState == DownloadState.DOWNLOADING
                    || oldState == DownloadState.READY_TO_CANCEL || oldState == DownloadState.SPS_CANCELLING) {
                    setDownloadState(assetId, DownloadState.DRM_CANCELLED)
                }
            }
        }

        subscriber.onSuccess(Unit)
        // Listeners are notified only after the caller's Single has succeeded.
        synchronizedSubject.onNext(Unit)
    }

    override fun onSynchronized(): Observable<Unit> = synchronizedSubject

    private fun setDownloadState(downloadId: String, state: DownloadState) =
        downloadsStorage.edit(downloadId)?.setState(state)?.commit()
}
