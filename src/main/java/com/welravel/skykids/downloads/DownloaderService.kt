package com.welravel.skykids.downloads

import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadInfo
import rx.Observable

/**
 * Helper methods for the app to communicate with the downloads Service
 */
interface DownloaderService {
    /**
     * Method to request a list of items are downloaded.
     * @param downloadInfos a list of [DownloadInfo]s to be downloaded
     */
    fun download(downloadInfos: List<DownloadInfo>)

    /**
     * Method to request a list of download ids are cancelled in the downloads.
     */
    fun requestCancelDownloads(downloadIds: List<String>)

    /**
     * This method will be fired every time the state of a download
     * is changed, or an error state occurs.
     */
    fun onDownloadStateChanged(): Observable<Download>

    /**
     * This is fired whenever an asset is created
     */
    fun onAssetCreated(): Observable<Unit>

    /**
     * This is fired whenever a downloaded asset is cancelled
     */
    fun onDownloadsCancelled(): Observable<Unit>
}
