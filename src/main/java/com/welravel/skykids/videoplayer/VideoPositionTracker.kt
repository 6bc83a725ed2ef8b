/*
 * Declares the resume-position store, keyed by video and persona: trackVideoPosition records a
 * report and getVideoPosition reads the position back for that pair.
 */
package com.welravel.skykids.videoplayer

/**
 * Where each video was left, so that playback resumes there.
 */
interface VideoPositionTracker {

    fun getVideoPosition(videoId: String, personaId: String): Int

    fun trackVideoPosition(videoPositionTrackerData: VideoPositionTrackerData)

    /**
     * Series and title travel with each position and its duration.
     */
    data class VideoPositionTrackerData(val videoId: String,
                                        val personaId: String,
                                        val position: Int,
                                        val duration: Int,
                                        val seriesId: String,
                                        val title: String)
}
