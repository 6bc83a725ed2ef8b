/*
 * Maps each player SideloadState onto the app's DownloadState. The when is used as an expression
 * with no else branch, so a new SideloadState value will not compile until it is mapped here.
 */
package com.welravel.skykids.downloads.sideload

import com.welravel.skykids.downloads.model.DownloadState
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState

/**
 *  Extension method to convert [SideloadState] to [DownloadState]
 */
fun SideloadState.toDownloadState(): DownloadState {
    return when (this) {
        SideloadState.NOT_INITIATED -> DownloadState.NOT_INITIATED
        // QUEUED, PAUSED and BOOKING all become PENDING, and both failure kinds become
        // FAILED_DOWNLOADING, so the original state cannot be recovered from the result.
        SideloadState.QUEUED -> DownloadState.PENDING
        SideloadState.DOWNLOADING -> DownloadState.DOWNLOADING
        SideloadState.PAUSED -> DownloadState.PENDING
        SideloadState.FAILED -> DownloadState.FAILED_DOWNLOADING
        SideloadState.COMPLETED -> DownloadState.COMPLETED
        SideloadState.BOOKING -> DownloadState.PENDING
        SideloadState.BOOKING_FAILED -> DownloadState.FAILED_DOWNLOADING
    }
}
