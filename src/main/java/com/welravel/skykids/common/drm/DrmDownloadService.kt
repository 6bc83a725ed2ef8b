/*
 * Declares the download side of the DRM contract with default bodies: each Observable method
 * completes at once without emitting, and getDownloads yields an empty list.
 */
package com.welravel.skykids.common.drm

import com.welravel.skykids.common.sps.DownloadToken
import com.welravel.skykids.downloads.common.DrmDownload as ActiveDownload
import com.welravel.skykids.downloads.common.DownloadInfo
import rx.Observable

interface DrmDownloadService {

    /**
     * Unless overridden, subscribers receive only completion and never an ActiveDownload.
     */
    fun downloadEpisode(downloadToken: DownloadToken, downloadInfo: DownloadInfo) : Observable<ActiveDownload> {
        return Observable.empty()
    }

    fun deleteDownload(activeDownload: ActiveDownload): Observable<Void> {
        return Observable.empty()
    }

    fun onDownloadStatusChanged(): Observable<String> {
        return Observable.empty()
    }

    fun onDownloadProgressChanged(): Observable<com.welravel.skykids.downloads.common.Download> {
        return Observable.empty()
    }

    fun getDownloads() = emptyList<ActiveDownload>()
}
