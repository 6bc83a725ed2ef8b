/*
 * Turns a show's episodes into download requests, lists stored downloads for the UI and removes
 * downloads either by cancelling them or by deleting them. The download list reloads from the
 * asset manager whenever the downloader or asset manager reports a change. It is then age-filtered
 * and sorted. Removal sends cancellable downloads to the downloader service and all others to the
 * asset manager. As a player listener it asks for an expiry-time update when a locally downloaded
 * file starts playing. timeSrc supplies the current time for creation dates and expiry checks.
 */
package com.welravel.skykids.downloads.common

import com.welravel.service.dataservice.model.Classification
import com.welravel.service.dataservice.model.DownloadedEpisode
import com.welravel.service.dataservice.model.Episode
import com.welravel.service.dataservice.model.Show
import com.welravel.service.dataservice.util.ImageType
import com.welravel.skykids.common.account.AccountRepository
import com.welravel.skykids.common.catalog.ChannelFilter
import com.welravel.skykids.downloads.DownloadAssetManager
import com.welravel.skykids.downloads.DownloaderService
import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadInfo
import com.welravel.skykids.downloads.model.DownloadState
import com.welravel.skykids.downloads.model.getDownloadId
import com.welravel.skykids.downloads.phones.toEpisode
import com.welravel.skykids.videoplayer.KidsPlayerListener
import com.sky.playerframework.player.coreplayer.api.player.ContentType
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo
import rx.Scheduler
import java.util.UUID

/**
 * Fetches domain download representations.
 */
class DownloadsRepositoryV2(
    private val accountRepository: AccountRepository,
    private val ageFilterRepository: ChannelFilter,
    private val computationScheduler: Scheduler,
    private val downloaderService: DownloaderService,
    private val downloadAssetManager: DownloadAssetManager,
    private val timeSrc: () -> Long
) : KidsPlayerListener {

    /**
     * Only playback of a local downloaded file triggers the update, and the playback's recordId is
     * used to identify the download.
     */
    override fun onVideoOpened(streamInfo: VideoInfo, playbackParams: PlaybackParams) {
        if (playbackParams.itemType == ContentType.LOCAL_OTT_DOWNLOAD_FILE) {
            downloadAssetManager.requestExpiryTimeUpdate(playbackParams.recordId)
        }
    }

    fun downloadEpisodes(show: Show, episodes: List<Episode>) {
        // The time is read once, so every request in this batch gets the same creationDate.
        val currentTime = timeSrc()
        val downloadRequests = episodes.map {
            it.toDownloadInfo(
                show,
                accountRepository.householdId,
                currentTime
            )
        }
        // The whole batch is handed to the downloader in a single call.
        downloaderService.download(downloadRequests)
    }

    fun removeEpisodes(episodes: List<Episode>) {
        // Every episode must be a DownloadedEpisode, because any other type makes the cast throw
        // before anything is removed.
        removeDownloads(episodes.map { (it as DownloadedEpisode).downloadId })
    }

    // Removes downloads that belong to a different household
    fun removeInvalidDownloads() {
        // first() takes a single snapshot, so this runs once and does not keep reacting to later
        // list changes.
        downloadAssetManager.getDownloads().first().subscribe {
            removeDownloads(
                it.filter { it.downloadInfo.houseHoldId != accountRepository.householdId }.map { it.getDownloadId() }
            )
        }
    }

    /**
     * The initial Unit and each created, cancelled, deleted or state-change event trigger a fresh
     * read of the stored downloads. switchMap drops an older read when a newer event arrives.
     */
    fun getDownloads() = downloaderService.onAssetCreated()
        .subscribeOn(computationScheduler)
        .mergeWith(downloaderService.onDownloadsCancelled())
        .mergeWith(downloadAssetManager.onDownloadsDeleted())
        .mergeWith(downloaderService.onDownloadStateChanged().map { Unit })
        .startWith(Unit)
        .switchMap { downloadAssetManager.getDownloads() }
        .map { list ->
            list.filter {
                // Classifications are stored as raw values and turned back into Classification
                // objects for the age filter. The survivors are sorted by sortTitle, then series,
                // then episode, so series 1 episode 2 comes before series 2 episode 1.
                val channelName = it.downloadInfo.channelName
                val episodeClassifications = it.downloadInfo.episodeClassifications.map { Classification.getValue(it) }
                val showClassifications = it.downloadInfo.showClassifications.map { Classification.getValue(it) }
                ageFilterRepository.isAllowed(channelName, episodeClassifications, showClassifications)
            }.sortedWith(
                compareBy<Download> { it.downloadInfo.sortTitle }
                    .thenBy { it.downloadInfo.seriesNumber }
                    .thenBy { it.downloadInfo.episodeNumber }
            )
        }

    private fun removeDownloads(downloadIds: List<String>) {
        // The ids are split by current state. If A is cancellable and B is not, A is cancelled by
        // the downloader and B is deleted by the asset manager.
        val cancelRequests = downloadIds.filter { downloadAssetManager.getDownloadState(it).cancellable }
        val dontCancelRequests = downloadIds.filter { !downloadAssetManager.getDownloadState(it).cancellable }

        downloaderService.requestCancelDownloads(cancelRequests)
        downloadAssetManager.requestDeleteDownloads(dontCancelRequests)
    }

    /**
     * Completed downloads past expiry are collected into one list, removed, and signalled as a
     * single Unit. toList emits only once the source completes.
     */
    fun deleteExpiredDownloads() = downloadAssetManager.getDownloads()
        .flatMapIterable { it }
        .filter { it.state == DownloadState.COMPLETED && it.isExpired() }
        .map { it.toEpisode() }
        .toList()
        .doOnNext { removeEpisodes(it) }
        .map { Unit }

    /**
     * A null expiry never expires. With expiry 1000, now 1001 gives -1 and counts as expired,
     * while now 1000 gives 0 and does not.
     */
    private fun Download.isExpired() =
        expiryDate?.let { (it - timeSrc()) < 0 } ?: false

    /**
     * Each call makes a new random downloadId, so requesting the same episode twice yields two
     * distinct downloads.
     */
    private fun Episode.toDownloadInfo(
        show: Show,
        householdId: String,
        creationDate: Long
    ) = DownloadInfo(
        downloadId = UUID.randomUUID().toString(),
        assetId = assetId,
        houseHoldId = householdId,
        imageUrl = images[ImageType.LARGE],
        showTitle = showTitle,
        title = title,
        channelName = channelName,
        episodeNumber = episodeNumber,
        seriesNumber = seriesNumber,
        bitRate = downloadBitrate,
        sizeInKb = sizeInKb,
        duration = duration,
        ageRating = ageRating,
        startOfCredits = startOfCredits,
        expiryTime = expiryTime,
        creationDate = creationDate,
        sortTitle = sortTitle,
        availabilityStartDate = availabilityStartDate,
        seriesId = seriesId,
        programmeUuid = programmeUuid,
        episodeClassifications = classifications.map { it.value },
        showClassifications = show.classifications.map { it.value }
    )
}
