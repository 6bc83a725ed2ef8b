package com.welravel.skykids.downloads

import com.welravel.skykids.downloads.model.Download
import rx.Observable
import rx.Single

/**
 * Synchronizes the local downloads storage with a list of downloads.
 */
interface StorageSynchronizer {
    /**
     * Synchronizes the local storage with the given downloads.
     */
    fun synchronize(downloads: List<Download>): Single<Unit>

    /**
     * Emits when storages are synchronized.
     */
    fun onSynchronized(): Observable<Unit>
}
