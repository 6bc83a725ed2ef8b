package com.welravel.service.pcms.model

/**
 * Matched case-insensitively against classification and content segments by filterMovies.
 */
const val MOVIES = "MOVIES"

/**
 * One node of the catalogue (PCMS) JSON: a channel, show, episode, game, mix bucket or games
 * collection; containers hold their children in [nodes]. Every field has a default, so that Gson
 * builds nodes through the no-argument constructor and absent lists stay empty.
 */
class PcmsNode(
        val id: String = "",
        val type: String = "",
        val title: String = "",
        val url: String = "",
        val channelName: String = "",
        val showTitle: String = "",
        val location: String? = null,
        val targetAudience: String? = null,
        val color: String? = null,
        val mixedContent: Boolean = false,
        val images: Map<String, String> = emptyMap(),
        val classification: List<String> = emptyList(),
        val contentSegments: List<String> = emptyList(),
        val expiry: Long = Long.MAX_VALUE,
        val availableFrom: Long = 0,
        val episodeNumber: Int = 0,
        val seriesNumber: Int = 0,
        val seriesId: String = "",
        val duration: Int = 0,
        val startOfCredits: Int = 0,
        val ageRating: String = "",
        val sortTitle: String = "",
        val programmeUuid: String = "",
        val downloadable: Boolean = false,
        val standaloneEpisodeId: String? = null,
        val provider: String = "",
        val tvContentProvider: String = "",
        val genres: List<String> = emptyList(),
        val territories: List<String> = emptyList(),
        val downloadUrl: String = "",
        val launchPath: String = "",
        val sha: String = "",
        val fullScreen: Boolean = false,
        val audience: List<String> = emptyList(),
        val voiceOver: Boolean = false,
        val nodes: List<PcmsNode> = emptyList())
