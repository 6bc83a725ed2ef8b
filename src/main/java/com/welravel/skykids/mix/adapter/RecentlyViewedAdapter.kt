/*
 * Adapter for the inner horizontal strip of recently viewed episodes. It diffs sections with
 * SectionDiffCallback and uses one RecentlyViewedEpisodeDelegate, registered with view type 1.
 */
package com.welravel.skykids.mix.adapter

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.adapter.BaseAdapter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SectionDiffCallback
import com.welravel.skykids.util.EpisodeViewFormatter

class RecentlyViewedAdapter(episodeClickListener: (Pair<Episode, Int>) -> Unit,
                            episodeViewFormatter: EpisodeViewFormatter,
                            ageRatingBadgeEnabled: Boolean)
    : BaseAdapter<Section>({ oldItems, newItems -> SectionDiffCallback(oldItems, newItems) },
                           RecentlyViewedEpisodeDelegate(episodeClickListener,
                                                         episodeViewFormatter,
                                                         ageRatingBadgeEnabled,
                                                         1)) {

    // Ids are just positions, so an item's id follows its slot rather than its episode.
    // RecentlyViewedDelegate turns stable ids on.
    override fun getItemId(position: Int): Long = position.toLong()
}
