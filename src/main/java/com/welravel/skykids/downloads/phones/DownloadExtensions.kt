package com.welravel.skykids.downloads.phones

import com.welravel.service.dataservice.model.DownloadedEpisode
import com.welravel.service.dataservice.util.ImageType
import com.welravel.skykids.downloads.model.Download

/**
 * Maps a finished download to the episode model. A null recordId becomes recordId 0, and a null
 * imageUrl gives an empty image map instead of one LARGE entry. downloadable is always
 * true.
 */
fun Download.toEpisode(): DownloadedEpisode {
    return DownloadedEpisode(
            downloadId = downloadInfo.downloadId,
            householdId = downloadInfo.houseHoldId,
            recordId = recordId ?: 0L,
            assetId = downloadInfo.assetId,
            showTitle = downloadInfo.showTitle,
            episodeTitle = downloadInfo.title,
            episodeNumber = downloadInfo.episodeNumber,
            startOfCredits = downloadInfo.startOfCredits,
            duration = downloadInfo.duration,
            channelName = downloadInfo.channelName,
            images = downloadInfo.imageUrl
                    ?.let { image -> mapOf(ImageType.LARGE to image) }
                    ?: emptyMap(),
            downloadable = true,
            downloadBitrate = downloadInfo.bitRate,
            expiryTime = downloadInfo.expiryTime,
            ageRating = downloadInfo.ageRating,
            sortTitle = downloadInfo.sortTitle,
            availabilityStartDate = downloadInfo.availabilityStartDate,
            seriesNumber = downloadInfo.seriesNumber,
            seriesId = downloadInfo.seriesId,
            programmeUuid = downloadInfo.programmeUuid
    )
}
