/*
 * Interface for the component that owns the downloaded assets. Deletions and expiry updates are
 * requests that return nothing, while onDownloadsDeleted and confirmDeletionsWithSps are streams a
 * caller subscribes to; LegacyDrmManager calls shutdown when the device is deactivated.
 */
package com.welravel.skykids.downloads

import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadState
import rx.Observable

/**
 * The downloaded assets: the list of downloads, their deletion and their expiry.
 */
interface DownloadAssetManager {
    /** Emits once the asset manager is ready, or an error when it cannot start. */
    fun initialise(): Observable<Unit>

    fun getDownloads(): Observable<List<Download>>

    fun getDownloadState(downloadId: String): DownloadState

    fun shutdown()

    fun requestDeleteDownloads(downloadIds: List<String>)

    fun requestExpiryTimeUpdate(recordId: Long)

    fun onDownloadsDeleted(): Observable<Unit>

    fun confirmDeletionsWithSps(): Observable<Void>
}
