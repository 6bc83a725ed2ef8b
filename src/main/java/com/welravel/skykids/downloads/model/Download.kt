package com.welravel.skykids.downloads.model

import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DrmSideloadParams

/**
 * One download as stored (as JSON) by the downloads storage. The error is not stored.
 */
data class Download(
    val state: DownloadState,
    val downloadInfo: DownloadInfo,
    val downloadParams: DrmSideloadParams? = null,
    val spsTransactionId: String? = null,
    val recordId: Long? = null,
    @Transient val error: Throwable? = null,
    val expiryDate: Long? = null,
    val progressPercentage: Int = 0
)

/**
 * The download's id, for callers that pass the download as an argument.
 */
fun getDownloadId(download: Download): String = download.downloadInfo.downloadId
