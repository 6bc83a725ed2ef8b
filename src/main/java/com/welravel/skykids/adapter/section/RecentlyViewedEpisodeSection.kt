/*
 * Pairs an episode with its index in the recently viewed list; RecentlyViewedItem is another name
 * for it.
 */
package com.welravel.skykids.adapter.section

import com.welravel.service.dataservice.model.Episode

/**
 * A recently viewed episode and its position in the recently viewed list.
 */
data class RecentlyViewedEpisodeSection(val position: Int, override val episode: Episode) : EpisodeSection

typealias RecentlyViewedItem = RecentlyViewedEpisodeSection
