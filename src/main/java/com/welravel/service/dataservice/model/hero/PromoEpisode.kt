/*
 * Turns an existing Episode into a promo item by copying its fields into a new Episode, while the
 * title, promo image url, download bitrate and availability start date come from the arguments.
 * The public constructor keeps the episode's own title; the private one lets formattedHeroCopy
 * swap the title.
 */
package com.welravel.service.dataservice.model.hero

import com.welravel.service.dataservice.model.Episode

class PromoEpisode private constructor(
        episode: Episode,
        title: String,
        override val promoImageUrl: String,
        downloadBitrate: Long,
        availabilityStartDate: Long) : Episode(
        episode.assetId,
        episode.showTitle,
        title,
        episode.episodeNumber,
        episode.startOfCredits,
        episode.duration,
        episode.channelName,
        episode.images,
        episode.isDownloadable,
        downloadBitrate,
        episode.expiryTime,
        episode.ageRating,
        episode.sortTitle,
        availabilityStartDate,
        episode.seriesNumber,
        episode.seriesId,
        episode.programmeUuid,
        episode.classifications), PromoItem {

    constructor(
            episode: Episode,
            imageUrl: String,
            downloadBitrate: Long,
            availabilityStartDate: Long
    ) : this(episode, episode.title, imageUrl, downloadBitrate, availabilityStartDate)

    /**
     * formattedHeroCopy passes the hero itself as the source episode, so its promo image url,
     * bitrate and start date carry over and only the title changes.
     */
    companion object {

        /**
         * Creates a new [PromoEpisode] from [heroEpisode] but with the title replaced
         * with [formattedEpisodeTitle]
         */
        fun formattedHeroCopy(heroEpisode: PromoEpisode, formattedEpisodeTitle: String) = PromoEpisode(
                heroEpisode,
                formattedEpisodeTitle,
                heroEpisode.promoImageUrl,
                heroEpisode.downloadBitrate,
                heroEpisode.availabilityStartDate
        )
    }
}
