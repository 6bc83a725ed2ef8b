/*
 * Carries the player's DownloadErrorCode as an unchecked exception.
 */
package com.welravel.skykids.downloads.exception

import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode

data class DrmDownloadException(val downloadErrorCode: DownloadErrorCode) : RuntimeException()
