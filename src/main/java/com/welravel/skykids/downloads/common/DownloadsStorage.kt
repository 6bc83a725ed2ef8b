/*
 * Keeps all Download records in an in-memory list that is read once from a key-value store as JSON
 * and written back whole only on save. Adding, removing, state swaps and Editor changes touch only
 * the list, so nothing is persisted until save or Editor.save runs. Every storage method is
 * synchronized on the instance, and records are matched by getDownloadId. Replacing a record
 * removes every match and appends the new one, which moves it to the end of the list. An Editor
 * copies one record's fields, lets callers change them in a chain, then builds a new Download on
 * replace.
 */
package com.welravel.skykids.downloads.common

import com.welravel.skykids.downloads.DownloadInfoTypeAdapter
import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadInfo
import com.welravel.skykids.downloads.model.DownloadState
import com.welravel.skykids.downloads.model.getDownloadId
import com.welravel.skykids.prefs.KeyValueStore
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DrmSideloadParams
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class DownloadsStorage(private val localStorage: KeyValueStore) : com.welravel.skykids.downloads.DownloadsStorage {

    /**
     * The TypeToken keeps the List<Download> element type, so Gson builds Download objects instead
     * of generic maps.
     */
    private val downloadsListType: Type = object : TypeToken<List<Download>>() {}.type
    /**
     * DownloadInfo goes through its own adapter both when loading in init and when writing in
     * save.
     */
    private val gson = GsonBuilder().registerTypeAdapter(DownloadInfo::class.java, DownloadInfoTypeAdapter()).create()
    private val downloads: ArrayList<Download> = ArrayList()

    init {
        // The list is filled only when a stored string exists, otherwise it starts empty.
        localStorage.getString(PREFS_DOWNLOADS_NAME, PREFS_DOWNLOADS_KEY, null)?.let { downloadsJson ->
            downloads.addAll(gson.fromJson<List<Download>>(downloadsJson, downloadsListType))
        }
    }

    @Synchronized
    override fun add(download: Download) {
        downloads.add(download)
    }

    @Synchronized
    override fun removeByDownloadId(downloadId: String): Boolean {
        // Drops every record with that id and returns true if at least one was removed.
        return downloads.removeAll { getDownloadId(it) == downloadId }
    }

    @Synchronized
    override fun getDownloads(): List<Download> {
        // Returns a copy, so callers can iterate without the lock and later changes don't show
        // through.
        return downloads.toList()
    }

    @Synchronized
    override fun getByStateAndSwap(expectedState: DownloadState, newState: DownloadState): List<Download> {
        // This local list shadows the field and is taken before any replacement, so the returned
        // records still carry expectedState rather than newState.
        val downloads = downloads.filter { it.state == expectedState }

        for (download in downloads) {
            // Each swapped record is removed and appended, so the matching records end up at the
            // end of the list.
            replace(download.copy(state = newState))
        }

        return downloads
    }

    @Synchronized
    override fun get(downloadId: String): Download? {
        return downloads.find { getDownloadId(it) == downloadId }
    }

    @Synchronized
    override fun edit(downloadId: String): com.welravel.skykids.downloads.DownloadsStorage.Editor? {
        // The Editor starts from the first record whose id matches.
        val download = downloads.find { getDownloadId(it) == downloadId } ?: return null
        return Editor(download)
    }

    @Synchronized
    override fun save() {
        // The whole list is serialized on each call, not just the entries that changed.
        localStorage.putString(PREFS_DOWNLOADS_NAME, PREFS_DOWNLOADS_KEY, gson.toJson(downloads, downloadsListType))
    }

    @Synchronized
    private fun replace(download: Download) {
        // Calling add from here is fine while the lock is held, because JVM monitors are
        // reentrant.
        downloads.removeAll { getDownloadId(it) == getDownloadId(download) }
        add(download)
    }

    /**
     * The setters change only this editor's own fields, and the stored list stays the same until
     * replace or save.
     */
    inner class Editor(val download: Download) : com.welravel.skykids.downloads.DownloadsStorage.Editor {

        private var state = download.state
        private var downloadInfo = download.downloadInfo
        private var downloadParams = download.downloadParams
        private var spsTransactionId = download.spsTransactionId
        private var recordId = download.recordId
        private var error = download.error
        private var expiryDate = download.expiryDate
        private var progressPercentage = download.progressPercentage


        /**
         * The pattern has no time zone, so text is read in the JVM default zone.
         */
        private val dateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)

        override fun setDownloadParams(downloadParams: DrmSideloadParams): com.welravel.skykids.downloads.DownloadsStorage.Editor {
            this.downloadParams = downloadParams
            return this
        }

        override fun setState(state: DownloadState): com.welravel.skykids.downloads.DownloadsStorage.Editor {
            this.state = state
            return this
        }

        override fun setSpsTransactionId(spsTransactionId: String): com.welravel.skykids.downloads.DownloadsStorage.Editor {
            this.spsTransactionId = spsTransactionId
            return this
        }

        override fun setError(throwable: Throwable): com.welravel.skykids.downloads.DownloadsStorage.Editor {
            error = throwable
            return this
        }

        override fun setRecordId(recordId: Long): com.welravel.skykids.downloads.DownloadsStorage.Editor {
            this.recordId = recordId
            return this
        }

        override fun setExpiryDate(expiryDate: String): com.welravel.skykids.downloads.DownloadsStorage.Editor {
            // Throws ParseException if the text doesn't start with the pattern, and the value is
            // stored as epoch milliseconds.
            val date: Date = dateFormatter.parse(expiryDate)
            this.expiryDate = date.time
            return this
        }

        override fun setProgressPercentage(progressPercentage: Int): com.welravel.skykids.downloads.DownloadsStorage.Editor {
            this.progressPercentage = progressPercentage
            return this
        }

        override fun replace() {
            // The new record replaces any entry with the same id, is appended to the end, and is
            // not yet persisted.
            this@DownloadsStorage.replace(Download(
                    state = state,
                    downloadInfo = downloadInfo,
                    downloadParams = downloadParams,
                    spsTransactionId = spsTransactionId,
                    recordId = recordId,
                    error = error,
                    expiryDate = expiryDate,
                    progressPercentage = progressPercentage
            ))
        }

        override fun save() {
            replace()
            // Writes the whole list after the edited record is in place.
            this@DownloadsStorage.save()
        }
    }

    companion object {
        /**
         * The store section and key under which the JSON list is kept.
         */
        private const val PREFS_DOWNLOADS_NAME = "downloads_storage"
        private const val PREFS_DOWNLOADS_KEY = "downloads"
    }
}
