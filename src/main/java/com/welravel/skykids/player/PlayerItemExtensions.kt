package com.welravel.skykids.player

import com.welravel.service.dataservice.model.Episode

/**
 * The player's item for an episode.
 */
fun Episode.toPlayerItem(): PlayerItem = EpisodeItem.fromEpisode(this)
