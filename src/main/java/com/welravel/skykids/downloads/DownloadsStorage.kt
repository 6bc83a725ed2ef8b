/*
 * Interface for the download list: the abstract members read and change entries, and every default
 * member forwards to one of them, so an implementation supplies only the abstract ones. A change
 * to one download goes through edit(id), which may return null, then setters that return the
 * Editor so calls can be chained, and ends with replace or save.
 */
package com.welravel.skykids.downloads

import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadState
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DrmSideloadParams

/**
 * The stored list of downloads. Changes are kept in memory until save() writes the list; the
 * downloader and the asset manager call some members by other names, given here.
 */
interface DownloadsStorage {
    fun add(download: Download)

    fun removeByDownloadId(downloadId: String): Boolean

    fun getDownloads(): List<Download>

    fun getByStateAndSwap(expectedState: DownloadState, newState: DownloadState): List<Download>

    fun get(downloadId: String): Download?

    fun edit(downloadId: String): Editor?

    fun save()

    /**
     * clear only calls save(); it removes no entries itself.
     */
    fun clear() = save()

    fun getAll() = getDownloads()

    fun getAllDownloads() = getDownloads()

    fun getDownload(downloadId: String) = get(downloadId)

    /**
     * remove and delete both return removeByDownloadId's Boolean.
     */
    fun remove(downloadId: String) = removeByDownloadId(downloadId)

    fun delete(downloadId: String) = removeByDownloadId(downloadId)

    /**
     * Keeps downloads whose state is any of the given ones; example: getByStates(PENDING,
     * DOWNLOADING) returns both kinds, and no states at all gives an empty list.
     */
    fun getByStates(vararg states: DownloadState) = getDownloads().filter { it.state in states }

    /**
     * The spread passes the same states on to getByStates.
     */
    fun getDownloadsInStates(vararg states: DownloadState) = getByStates(*states)

    /**
     * Edits one download: replace() puts the edited download in the list, save() also writes the
     * list.
     */
    interface Editor {
        fun setDownloadParams(downloadParams: DrmSideloadParams): Editor

        fun setState(state: DownloadState): Editor

        fun setSpsTransactionId(spsTransactionId: String): Editor

        fun setError(throwable: Throwable): Editor

        fun setRecordId(recordId: Long): Editor

        fun setExpiryDate(expiryDate: String): Editor

        fun setProgressPercentage(progressPercentage: Int): Editor

        // Puts the edited download in the list without writing it.
        fun replace()

        fun save()

        // The Editor's aliases forward the same way: apply is replace and commit is save, so only
        // commit also writes the list.
        fun setProgress(progressPercentage: Int) = setProgressPercentage(progressPercentage)

        fun setExpiry(expiryDate: String) = setExpiryDate(expiryDate)

        fun setExpirationDate(expiryDate: String) = setExpiryDate(expiryDate)

        fun setParams(downloadParams: DrmSideloadParams) = setDownloadParams(downloadParams)

        fun setToken(spsTransactionId: String) = setSpsTransactionId(spsTransactionId)

        fun apply() = replace()

        fun commit() = save()
    }
}
