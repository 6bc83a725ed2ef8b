/*
 * Implementers supply only the episode, and the title, provider name and image URL are derived
 * from it.
 */
package com.welravel.skykids.adapter.section

import com.welravel.service.dataservice.model.Episode
import com.welravel.service.dataservice.util.ImageType

interface EpisodeSection : ContentSection {
    val title: String get() = episode.title
    val episode: Episode
    val providerName: String
        get() = episode.channelName

    /**
     * A missing large image gives an empty string, never null.
     */
    val imageUrl: String
        get() = episode.images[ImageType.LARGE] ?: ""

}
