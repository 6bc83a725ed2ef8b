package com.welravel.skykids.downloads.phones

import com.welravel.service.dataservice.model.DownloadedEpisode
import com.welravel.service.dataservice.util.ImageType
import com.welravel.skykids.downloads.model.Download

/**
 * Maps a finished download to the episode model. A null recordId becomes episodeId 0, and a null
 * imageUrl gives an empty image map instead of one LARGE entry. downloadCompleteStatus is always
 * true.
 */
fun Download.toEpisode(): DownloadedEpisode {
    return DownloadedEpisode(
            downloadId = downloadInfo.downloadId,
            houseHoldId = downloadInfo.houseHoldId,
            episodeId = recordId ?: 0L,
            assetId = downloadInfo.assetId,
            seriesTitle = downloadInfo.showTitle,
            title = downloadInfo.title,
            episodeNumber = downloadInfo.episodeNumber,
            startOfCredits = downloadInfo.startOfCredits,
            duration = downloadInfo.duration,
            channelName = downloadInfo.channelName,
            images = downloadInfo.imageUrl
                    ?.let { image -> mapOf(ImageType.LARGE to image) }
                    ?: emptyMap(),
            downloadCompleteStatus = true,
            bitRate = downloadInfo.bitRate,
            expiryTime = downloadInfo.expiryTime,
            ageRating = downloadInfo.ageRating,
            sortTitle = downloadInfo.sortTitle,
            availabilityStartDate = downloadInfo.availabilityStartDate,
            seriesNumber = downloadInfo.seriesNumber,
            programmeUuid = downloadInfo.seriesId,
            episodeUuid = downloadInfo.programmeUuid
    )
}
