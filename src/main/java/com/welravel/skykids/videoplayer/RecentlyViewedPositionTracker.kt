/*
 * Reads and writes positions through the recently viewed repository: a read takes the start
 * position of the first entry whose asset id matches the video id, or 0, and ignores the persona
 * id.
 */
package com.welravel.skykids.videoplayer

import com.welravel.skykids.common.catalog.RecentlyViewedRepository

class RecentlyViewedPositionTracker(private val recentlyViewedRepository: RecentlyViewedRepository) : VideoPositionTracker {
    override fun getVideoPosition(videoId: String, personaId: String): Int {
        return recentlyViewedRepository.recentlyViewed.firstOrNull { it.assetId == videoId }?.startPosition ?: 0
    }

    override fun trackVideoPosition(videoPositionTrackerData: VideoPositionTracker.VideoPositionTrackerData) {
        // Series id and title travel with the position.
        recentlyViewedRepository.updateVideoPosition(videoPositionTrackerData.videoId,
                videoPositionTrackerData.position, videoPositionTrackerData.seriesId, videoPositionTrackerData.title)
    }
}
