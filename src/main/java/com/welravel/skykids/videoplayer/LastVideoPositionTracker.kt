/*
 * Keeps the playback position of only the last tracked video per persona, in a storage file named
 * from the persona id and keyed by video id; reads return 0 when nothing is stored.
 */
package com.welravel.skykids.videoplayer

import com.welravel.skykids.localstorage.LocalStorage

class LastVideoPositionTracker(private val localStorage: LocalStorage) : VideoPositionTracker {

    private val videoTrackerFileName = "video_position_%s.prefs"
    private val videoPositionKey = "video_position_%s"

    override fun getVideoPosition(videoId: String, personaId: String): Int {
        return localStorage.getInt(getFileName(personaId), getVideoPositionKey(videoId), 0)
    }

    override fun trackVideoPosition(videoPositionTrackerData: VideoPositionTracker.VideoPositionTrackerData) {
        val fileName = getFileName(videoPositionTrackerData.personaId)

        // Clearing the file first drops the previous video's entry, so each persona keeps one
        // position and reads for any other video return 0.
        localStorage.clear(fileName)
        // A position at or past the duration, e.g. 600 of 600, is stored as 0 so a finished video
        // restarts.
        localStorage.putInt(
            fileName,
            getVideoPositionKey(videoPositionTrackerData.videoId),
            if (videoPositionTrackerData.position >= videoPositionTrackerData.duration) 0 else videoPositionTrackerData.position
        )
    }

    private fun getFileName(personaId: String) = String.format(videoTrackerFileName, personaId)

    private fun getVideoPositionKey(videoId: String) = String.format(videoPositionKey, videoId)
}
