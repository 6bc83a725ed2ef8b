package com.welravel.skykids.analytics

/**
 * What a playback session reports about the video and the player that plays it.
 */
data class PlaybackDetails(
    val id: String,
    val seriesId: String?,
    val seasonId: String?,
    val title: String,
    val brandId: String?,
    val playerName: String,
    val playerVersion: String
)
