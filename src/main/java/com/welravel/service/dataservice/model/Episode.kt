/*
 * A catalogue episode whose fields are all read-only vals. Changed copies come from
 * updatedStartPosition or formattedCopy. Identity is the asset id plus the start position, so the
 * same episode resumed at another point counts as a different one.
 */
package com.welravel.service.dataservice.model

import com.welravel.service.dataservice.util.ImageType
import java.io.Serializable

/**
 * One catalogue episode.
 */
open class Episode(
        val assetId: String,
        val showTitle: String,
        val episodeTitle: String,
        val episodeNumber: Int,
        val startOfCredits: Int,
        val duration: Int,
        override val channelName: String,
        val images: Map<ImageType, String>,
        val isDownloadable: Boolean,
        val downloadBitrate: Long,
        override val expiryTime: Long,
        val ageRating: String,
        val sortTitle: String,
        val availabilityStartDate: Long,
        val seriesNumber: Int,
        val seriesId: String,
        val programmeUuid: String,
        override val classifications: List<Classification> = emptyList(),
        val startPosition: Int = 0) : ChannelItem, Serializable {

    /** Download size at downloadBitrate (bits per second) for the episode's duration in seconds. */
    val sizeInKb: Long
        get() = downloadBitrate * duration / 8 / 1024

    /**
     * ChannelItem's title is the episode title; the show's title stays in showTitle.
     */
    override val title: String
        get() = episodeTitle

    /** Restricted: not marked for pre-school viewers. */
    fun isRestricted(): Boolean = !classifications.contains(Classification.PRE_SCHOOL)

    /**
     * Open so subclasses can return their own type. This base version always builds a plain
     * Episode and keeps every other field unchanged.
     */
    open fun updatedStartPosition(startPosition: Int): Episode = Episode(assetId, showTitle, episodeTitle,
            episodeNumber, startOfCredits, duration, channelName, images, isDownloadable, downloadBitrate,
            expiryTime, ageRating, sortTitle, availabilityStartDate, seriesNumber, seriesId, programmeUuid,
            classifications, startPosition)

    /**
     * Requires the same runtime class, so a subclass instance never equals a plain Episode with
     * the same asset id. Titles and all other fields are ignored.
     */
    override fun equals(other: Any?): Boolean =
            other is Episode && other.javaClass == javaClass && other.assetId == assetId && other.startPosition == startPosition

    /**
     * Uses the same two fields that equals compares, so equal episodes always hash alike.
     */
    override fun hashCode(): Int = assetId.hashCode() * 31 + startPosition

    override fun toString(): String = "Episode{assetId='$assetId', title='$episodeTitle', show='$showTitle'}"

    companion object {

        /**
         * Creates a new [Episode] from [episode] but with the episode title replaced with
         * [formattedEpisodeTitle].
         */
        fun formattedCopy(episode: Episode, formattedEpisodeTitle: String) = with(episode) {
            // Always builds a plain Episode, even when given a subclass, and keeps startPosition
            // and every other field.
            Episode(assetId, showTitle, formattedEpisodeTitle, episodeNumber, startOfCredits, duration,
                    channelName, images, isDownloadable, downloadBitrate, expiryTime, ageRating, sortTitle,
                    availabilityStartDate, seriesNumber, seriesId, programmeUuid, classifications, startPosition)
        }
    }
}
