package com.welravel.skykids.downloads.model

/**
 * The SPS download transaction for one asset: its id, the stream URL, the licence token and the
 * content id that the DRM download is made for.
 */
data class DownloadToken(
    val transactionId: String,
    val url: String,
    val token: String,
    val contentId: String
)
